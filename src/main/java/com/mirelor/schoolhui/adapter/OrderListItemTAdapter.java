/*
 * Fills one row per line item of an order: a Glide-loaded image with a placeholder used both while
 * loading and on error, the item name, the unit price with a small currency sign, the sku text and
 * the quantity. Items are read by position from the base adapter's getmData list.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.OrderListBean;

import java.util.List;

public class OrderListItemTAdapter extends BaseRecyclerViewAdater<OrderListBean.DataBean.OrderDetailListBean> {
    private Context context;
    private int type;

    /**
     * The layout id and item list go to the base adapter, which inflates rows and calls convert
     * for each position.
     */
    public OrderListItemTAdapter(Context context, int layoutId, List<OrderListBean.DataBean.OrderDetailListBean> datas,int type) {
        super(context, layoutId,datas);
        this.context=context;
        this.type=type;
    }


    /**
     * This constructor takes a list of Integer and never sets type, so type keeps its default 0.
     */
    public OrderListItemTAdapter(Context context,List<Integer> datas ) {
        super(context,datas);
        this.context=context;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // Options are built on every call; the same placeholder image covers both loading and
        // failure.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        // The view with this id must be a RoundImageView, or the cast throws.
        Glide.with(context).load(getmData().get(position).getImgAddress()).apply(options).into((RoundImageView) holder.getView(R.id.item_order_list_item_iv));
        ((TextView) holder.getView(R.id.item_order_list_item_name)).setText(getmData().get(position).getName());
        ((TextView) holder.getView(R.id.item_order_list_item_price)).setText(Html.fromHtml("<small>￥</small>"+getmData().get(position).getUnitPrice()));
        ((TextView) holder.getView(R.id.item_order_list_item_sku)).setText(getmData().get(position).getSkuvalue());
        ((TextView) holder.getView(R.id.item_order_list_item_count)).setText("x"+getmData().get(position).getNumber());
    }

}
