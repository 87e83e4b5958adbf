/*
 * Fills goods rows for the line items of an activity order: a Glide image, the name, a yen price,
 * the quantity as a stepper count, an "x N" label and a 数量 line, an optional mark and a courier
 * button. onCreateViewHolder inflates the row, the ViewHolder caches its views, and
 * onBindViewHolder fills them and attaches courier, plus and minus handlers. Every tap is handed
 * to a single OnItemClickListener with the tapped view and the live adapter position, and taps on
 * the row itself are not reported. The type and source passed at construction decide which
 * quantity controls are visible.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.CourierDialog;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.OrderActivityInfo;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class MallCheckOrderItemAdapter extends RecyclerView.Adapter<MallCheckOrderItemAdapter.ViewHolder> {
    private CourierDialog mCourierDialog;
    private Context mContext;
    /**
     * The caller's list, kept by reference, so binds read its current contents.
     */
    private List<OrderActivityInfo.DataBean.OrderListBean.OrderDetailListBean> mList;
    /**
     * Reassigned on every bind to the item at that position.
     */
    private OrderActivityInfo.DataBean.OrderListBean.OrderDetailListBean data;
    /**
     * Stays null until setOnItemClickListener runs; handlers skip the call while it is null.
     */
    private OnItemClickListener mOnItemClickListener;
    private int type;
    /**
     * Null when the three-argument constructor is used; otherwise, when type is not 1, it picks
     * between showing the stepper and showing the "x N" label.
     */
    private String source;

    public MallCheckOrderItemAdapter(Context context, List<OrderActivityInfo.DataBean.OrderListBean.OrderDetailListBean> list, int type, String source) {
        mContext = context;
        mList = list;
        this.type = type;
        this.source = source;
    }

    /**
     * Without a source, rows with type other than 1 fall to the branch that shows the stepper,
     * provided StringUtils.isEmpty counts null as empty.
     */
    public MallCheckOrderItemAdapter(Context context, List<OrderActivityInfo.DataBean.OrderListBean.OrderDetailListBean> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MallCheckOrderItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, while attachToRoot false leaves adding the row to
        // RecyclerView.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_goods, parent, false);

        return new MallCheckOrderItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MallCheckOrderItemAdapter.ViewHolder holder, int position) {

        data = mList.get(position);

        // Placeholder and error share one image, so a row whose image cannot load keeps the
        // placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);

        Glide.with(mContext)
                .load(data.getImgAddress())
                .apply(options)
                .into(holder.item_mall_order_goods_iv);


        holder.item_mall_order_goods_name.setText(data.getName());

        // Html.fromHtml shrinks the yen sign inside the small tags, and the amount comes from
        // StringUtils.moneyFormat applied to the unit price as a double.
        holder.item_mall_order_goods_price.setText(Html.fromHtml(new String("<small>" + "¥ " + "</small>" + StringUtils.moneyFormat(Double.valueOf(data.getUnitPrice())))));

        // Prefixing an empty string makes the count text; an int alone would make setText look up
        // a resource id.
        holder.item_mall_order_goods_count.setText("" + data.getNumber());

        holder.item_mall_order_goods_source_count.setText("x " + data.getNumber());

        // Reset on each bind so a reused row does not keep the previous item's text; the spec is
        // appended later, e.g. 数量:3  规格:M.
        holder.item_mall_order_goods_sku.setText("数量:" + data.getNumber());


        // Visibility is set in both branches because recycled rows may carry an earlier mark.
        if (!StringUtils.isEmpty(data.getMark())) {
            holder.item_mall_order_goods_new_comer_explain_tv.setVisibility(View.VISIBLE);
            holder.item_mall_order_goods_new_comer_explain_tv.setText(data.getMark());
        } else {
            holder.item_mall_order_goods_new_comer_explain_tv.setVisibility(View.GONE);
        }

        // Either courier field being empty hides the button; both must be present to show it.
        if (StringUtils.isEmpty(data.getCourierNumber()) || StringUtils.isEmpty(data.getCourierCompany())) {
            holder.item_mall_order_goods_courier.setVisibility(View.GONE);
        } else {
            holder.item_mall_order_goods_courier.setVisibility(View.VISIBLE);
        }


        // The listener sees the courier view itself and can compare it with the plus and minus
        // views to choose an action.
        holder.item_mall_order_goods_courier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(
                            holder.item_mall_order_goods_courier,
                            holder.getAdapterPosition());
                }
            }
        });

        // Runs after the quantity text is reset, so the spec is appended once per bind.
        if (!StringUtils.isEmpty(data.getSkuvalue())) {
            holder.item_mall_order_goods_sku.append("  规格:" + data.getSkuvalue());
        }

        // Every plus tap is passed on; no bound is checked here.
        holder.item_mall_order_goods_addcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(
                            holder.item_mall_order_goods_addcount,
                            holder.getAdapterPosition());
                }
            }
        });
        // Example: type 1 hides the stepper, type 2 with source "ShoppingDetails" shows it and
        // hides "x N", and type 2 with source "Order" hides it and shows "x N".
        if (type == 1) {
            holder.item_mall_order_goods_redcount.setVisibility(View.GONE);
            holder.item_mall_order_goods_count.setVisibility(View.GONE);
            holder.item_mall_order_goods_addcount.setVisibility(View.GONE);

        } else if (!StringUtils.isEmpty(source)) {
            if (source.equals("ShoppingDetails")) {

                holder.item_mall_order_goods_redcount.setVisibility(View.VISIBLE);
                holder.item_mall_order_goods_count.setVisibility(View.VISIBLE);
                holder.item_mall_order_goods_addcount.setVisibility(View.VISIBLE);
                holder.item_mall_order_goods_source_count.setVisibility(View.GONE);


            } else {
                holder.item_mall_order_goods_redcount.setVisibility(View.GONE);
                holder.item_mall_order_goods_count.setVisibility(View.GONE);
                holder.item_mall_order_goods_addcount.setVisibility(View.GONE);
                holder.item_mall_order_goods_source_count.setVisibility(View.VISIBLE);


            }
        } else {
            holder.item_mall_order_goods_redcount.setVisibility(View.VISIBLE);
            holder.item_mall_order_goods_count.setVisibility(View.VISIBLE);
            holder.item_mall_order_goods_addcount.setVisibility(View.VISIBLE);
            holder.item_mall_order_goods_source_count.setVisibility(View.GONE);
        }
        // Passes the tap on only when the number of the tapped row's item is greater than zero; at
        // zero the tap is ignored.
        holder.item_mall_order_goods_redcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mList.get(pos).getNumber() > 0) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(
                                holder.item_mall_order_goods_redcount,
                                holder.getAdapterPosition());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views, found once at creation; each cast relies on the layout declaring that
     * view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView item_mall_order_goods_iv;
        private TextView item_mall_order_goods_name, item_mall_order_goods_price;

        private TextView item_mall_order_goods_count, item_mall_order_goods_source_count;
        private TextView item_mall_order_goods_addcount, item_mall_order_goods_redcount;
        private TextView item_mall_order_goods_sku, item_mall_order_goods_courier;

        private BorderLabelTextView item_mall_order_goods_new_comer_explain_tv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_mall_order_goods_iv = (RoundImageView) itemView.findViewById(R.id.item_mall_order_goods_iv);
            item_mall_order_goods_name = (TextView) itemView.findViewById(R.id.item_mall_order_goods_name);
            item_mall_order_goods_price = (TextView) itemView.findViewById(R.id.item_mall_order_goods_price);
            item_mall_order_goods_count = (TextView) itemView.findViewById(R.id.item_mall_order_goods_count);
            item_mall_order_goods_source_count = (TextView) itemView.findViewById(R.id.item_mall_order_goods_source_count);
            item_mall_order_goods_addcount = (TextView) itemView.findViewById(R.id.item_mall_order_goods_addcount);
            item_mall_order_goods_redcount = (TextView) itemView.findViewById(R.id.item_mall_order_goods_redcount);
            item_mall_order_goods_sku = (TextView) itemView.findViewById(R.id.item_mall_order_goods_sku);
            item_mall_order_goods_courier = (TextView) itemView.findViewById(R.id.item_mall_order_goods_courier);
            item_mall_order_goods_new_comer_explain_tv = (BorderLabelTextView) itemView.findViewById(R.id.item_mall_order_goods_new_comer_explain_tv);
        }
    }

    /**
     * The view argument identifies which control was tapped; position is read when the tap
     * happens.
     */
    public interface OnItemClickListener {
        // 点击事件
        void onItemClick(View view, int position);

    }
}
