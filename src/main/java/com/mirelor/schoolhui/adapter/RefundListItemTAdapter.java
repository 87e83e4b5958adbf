/*
 * Binds one product line of an after-sale order into a row, showing its image, name, unit price,
 * optional spec and quantity, all read from the item at the given position in the base adapter's
 * data list.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.AfterSaleListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class RefundListItemTAdapter extends BaseRecyclerViewAdater<AfterSaleListBean.DataBean.OrderBean.OrderDetailListBean> {
    private Context context;

    public RefundListItemTAdapter(Context context, int layoutId, List<AfterSaleListBean.DataBean.OrderBean.OrderDetailListBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    /**
     * Alternative constructor that hands a list of layout ids to the base class instead of a
     * single layout and data list.
     */
    public RefundListItemTAdapter(Context context, List<Integer> layoutIds) {
        super(context, layoutIds);
        this.context = context;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // The placeholder shows while loading and again if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        Glide.with(context).load(getmData().get(position).getImgAddress()).apply(options).into((RoundImageView) holder.getView(R.id.item_refund_list_item_iv));
        ((TextView) holder.getView(R.id.item_refund_list_item_name)).setText(getmData().get(position).getName());
        ((TextView) holder.getView(R.id.item_refund_list_item_price)).setText("￥" + getmData().get(position).getUnitPrice());
        // The spec text is written only when the sku value is non-empty.
        if (!StringUtils.isEmpty(getmData().get(position).getSkuvalue()))
            ((TextView) holder.getView(R.id.item_refund_list_item_sku)).setText("规格:" + getmData().get(position).getSkuvalue());
        ((TextView) holder.getView(R.id.item_refund_list_item_count)).setText("x" + getmData().get(position).getNumber());

    }
}
