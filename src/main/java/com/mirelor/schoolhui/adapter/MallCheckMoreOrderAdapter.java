/*
 * Builds the order-confirmation list with one card per shop order. Each card shows the shop name,
 * the delivery fee or free shipping, an optional discount, a subtotal and an item count. It also
 * holds a nested goods list driven by MallCheckOrderItemAdapter and a remark box. Taps inside a
 * nested list are reported with the outer card's position. Each remark edit sends the card's
 * position, shop id and text to EdtChangeListener, so setEdtChangeListener must be called before
 * the user types.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.CourierDialog;
import com.mirelor.schoolhui.pojo.OrderActivityInfo;
import com.mirelor.schoolhui.util.EdtChangeListener;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

/**
 * describe：订单确认适配器
 */
public class MallCheckMoreOrderAdapter extends RecyclerView.Adapter<MallCheckMoreOrderAdapter.ViewHolder> {
    private Context mContext;
    private List<OrderActivityInfo.DataBean.OrderListBean> mList;
    private MallCheckOrderItemAdapter mMallCheckOrderAdapter;
    private OrderActivityInfo.DataBean.OrderListBean data;
    private CourierDialog mCourierDialog;
    private int type;
    /**
     * Passed to every nested MallCheckOrderItemAdapter; it stays null when the three-argument
     * constructor is used.
     */
    private String source;

    public MallCheckMoreOrderAdapter(Context context, List<OrderActivityInfo.DataBean.OrderListBean> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }
    public MallCheckMoreOrderAdapter(Context context, List<OrderActivityInfo.DataBean.OrderListBean> list,int type,String source) {
        mContext = context;
        mList = list;
        this.type = type;
        this.source=source;
    }

    /**
     * 留言内容改变回调
     */
    EdtChangeListener mEdtChangeListener = null;

    /**
     * 每个卡片已输入的留言，按位置保存
     */
    private SparseArray<String> mRemarks = new SparseArray<>();

    // 声明接口
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    // 设置回调接口的方法
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setEdtChangeListener(EdtChangeListener edtChangeListener) {
        this.mEdtChangeListener = edtChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_check_more_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        data = mList.get(position);//订单数据
        holder.tvShopName.setText(data.getShop().getName());//设置商铺名称
        //设置配送费
        if (Double.valueOf(data.getDeliveryFee()) > 0) {
            // The fee string is parsed with Double.valueOf. "5.00" is above 0, so the raw text
            // "5.00" is shown, while "0" shows 包邮. A null value throws NullPointerException, and
            // non-numeric text throws NumberFormatException.
            holder.tvGoodsMoneyDelivery.setText(data.getDeliveryFee());
        } else {
            holder.tvGoodsMoneyDelivery.setText("包邮");
        }
        //设置优惠
        if (Double.valueOf(data.getFullReductionMoney()) > 0) {
            // The discount is parsed the same way, and its title and amount are shown or hidden
            // together, so a recycled card never keeps an earlier card's visibility. For example,
            // "3" renders as "- ¥3" with the prefix in a smaller size.
            holder.tvGoodsCoupon_title.setVisibility(View.VISIBLE);//显示优惠标题
            holder.tvGoodsMoneyLess.setVisibility(View.VISIBLE);
            String money = "<small>- ¥</small>" + data.getFullReductionMoney();
            holder.tvGoodsMoneyLess.setText(Html.fromHtml(new String(money)));
        } else {
            holder.tvGoodsCoupon_title.setVisibility(View.GONE);//隐藏优惠标题
            holder.tvGoodsMoneyLess.setVisibility(View.GONE);
        }
        //设置小计
        String TvSubtotalPrice = "<small> ¥</small>" + data.getTotalPrice();
        // Html.fromHtml draws the currency mark smaller than the amount; a total of "25.5" shows
        // as " ¥25.5".
        holder.TvSubtotalPrice.setText(Html.fromHtml(new String(TvSubtotalPrice)));
        //整个订单商品数量
        holder.TvBoxFeeNumber.setText("共" + data.getBoxFeeNumber() + "件  ");


        //设置商品适配器
        mMallCheckOrderAdapter = new MallCheckOrderItemAdapter(mContext, data.getOrderDetailList(), 0,source);
        // A new nested adapter is built on every bind, so the field always refers to the one for
        // the last card bound. The nested click ignores the inner pos and reports the outer card's
        // current adapter position.
        mMallCheckOrderAdapter.setOnItemClickListener(new MallCheckOrderItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.check_mall_order_goods_rv.setLayoutManager(Utils.getLinearLayoutManagerV(mContext));
        holder.check_mall_order_goods_rv.setAdapter(mMallCheckOrderAdapter);


        // afterTextChanged sends the full current text with the position captured at bind time and
        // that item's shop id. mEdtChangeListener must be non-null by then, or the call throws
        // NullPointerException.
        if (holder.remarkWatcher != null) {
            holder.tvGoodsRemark.removeTextChangedListener(holder.remarkWatcher);
        }
        holder.tvGoodsRemark.setText(mRemarks.get(position));
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRemarks.put(position, holder.tvGoodsRemark.getText().toString());
                mEdtChangeListener.getEdtChangeListener(position,
                        mList.get(position).getShop().getShopId(),
                        holder.tvGoodsRemark.getText().toString());
            }
        };
        holder.tvGoodsRemark.addTextChangedListener(holder.remarkWatcher);
    }

    @Override
    public int getItemCount() {
        // The count is taken directly from the caller's list, one card per shop order.
        return mList.size();
    }

    /**
     * Caches the card's views once per inflation, including the EditText that carries the remark
     * watcher and the nested goods RecyclerView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvShopName;//商铺名称
        private TextView tvGoodsMoneyDelivery;//配送费
        private TextView tvGoodsMoneyLess;//优惠减免
        private TextView tvGoodsCoupon_title;//优惠活动 标题
        private TextView TvSubtotalPrice;//小计
        private TextView TvBoxFeeNumber;//商品数量
        private EditText tvGoodsRemark;//留言
        private TextWatcher remarkWatcher;//留言监听
        private RecyclerView check_mall_order_goods_rv;//商品


        public ViewHolder(View view) {
            super(view);
            tvShopName = view.findViewById(R.id.tvShopName);
            tvGoodsMoneyDelivery = view.findViewById(R.id.tvGoodsMoneyDelivery);
            tvGoodsMoneyLess = view.findViewById(R.id.tvGoodsMoneyLess);
            tvGoodsCoupon_title = view.findViewById(R.id.tvGoodsCoupon_title);
            TvSubtotalPrice = view.findViewById(R.id.TvSubtotalPrice);
            TvBoxFeeNumber = view.findViewById(R.id.TvBoxFeeNumber);
            tvGoodsRemark = view.findViewById(R.id.tvGoodsRemark);
            check_mall_order_goods_rv = view.findViewById(R.id.check_mall_order_goods_rv);
        }
    }
}
