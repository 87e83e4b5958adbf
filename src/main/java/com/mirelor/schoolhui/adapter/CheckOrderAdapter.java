/*
 * Displays the goods lines of one order in a RecyclerView. Each entry of the list given to the
 * constructor becomes one inflated item_order_goods row showing the goods image, name, spec, unit
 * price and quantity. The adapter keeps the caller's list and reads it by position in both
 * getItemCount and onBindViewHolder, so later changes to that list show only after the caller
 * notifies the adapter.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class CheckOrderAdapter extends RecyclerView.Adapter<CheckOrderAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference rather than copied; its size is the row count and each bind position
     * indexes into it.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mList;
    /**
     * Overwritten on every onBindViewHolder call, so it only ever holds the entry of the row being
     * bound at that moment.
     */
    private OrderListBean.DataBean.OrderDetailListBean data;

    public CheckOrderAdapter(Context mContext, List<OrderListBean.DataBean.OrderDetailListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        data = mList.get(position);
        // One image serves for both the loading and the failed state, so a recycled row shows it
        // instead of the previous position's picture while the new one loads.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img) //图片加载出来前，显示的图片
                .error(R.mipmap.placeholder_img); //图片加载失败后，显示的图片
        Glide.with(mContext)
                .load(data.getImgAddress())
                .apply(options)
                .into(holder.item_order_goods_iv);
        holder.item_order_goods_name.setText(data.getName());
        // An empty spec clears the text explicitly, because a recycled row would otherwise keep
        // the spec of the item it showed before.
        if (!StringUtils.isEmpty(data.getSkuvalue())) {
            holder.item_order_goods_sku.setText("规格:"+data.getSkuvalue());
        }else {
            holder.item_order_goods_sku.setText("");
        }

        // Values are joined as they come, e.g. unit price 12.5 and number 3 show as "￥12.5" and
        // "x3".
        holder.item_order_goods_price.setText("￥" + data.getUnitPrice());
        holder.item_order_goods_num.setText("x" + data.getNumber());
        // The strike-through on the old-price view's paint marks it as a crossed-out former price.
        holder.item_order_goods_price_old.getPaint().setFlags(holder.item_order_goods_price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView item_order_goods_iv;
        private TextView item_order_goods_name;
        private TextView item_order_goods_spe;
        private TextView item_order_goods_num;
        private TextView item_order_goods_price;
        private TextView item_order_goods_price_old;
        private TextView item_order_goods_sku;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_order_goods_iv = itemView.findViewById(R.id.item_order_goods_iv);
            item_order_goods_name = itemView.findViewById(R.id.item_order_goods_name);
            item_order_goods_sku = itemView.findViewById(R.id.item_order_goods_sku);
            item_order_goods_price = itemView.findViewById(R.id.item_order_goods_price);
            item_order_goods_price_old = itemView.findViewById(R.id.item_order_goods_price_old);
            item_order_goods_spe = itemView.findViewById(R.id.item_order_goods_spe);
            item_order_goods_num = itemView.findViewById(R.id.item_order_goods_num);
        }
    }
}
