/*
 * Binds each order line item to a goods row: a Glide image, the name, a price with a small yen
 * sign, the quantity shown in three forms, an optional mark label and a courier button.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its views once.
 * onBindViewHolder then fills those views and attaches tap handlers to the row, courier, plus and
 * minus views. Every tap goes to one OnItemClickListener with the tapped view and the holder's
 * current position, so the caller tells the actions apart by view. Which quantity controls appear
 * is chosen from type and source, both fixed at construction.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.CourierDialog;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class MallCheckOrderAdapter extends RecyclerView.Adapter<MallCheckOrderAdapter.ViewHolder> {
    private CourierDialog mCourierDialog;
    private Context mContext;
    /**
     * Kept by reference rather than copied, so every bind and getItemCount read whatever the
     * caller has since put in this list.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mList;
    /**
     * Overwritten on every bind, so it holds the item bound most recently; the minus handler keeps
     * its own row's item from bind time rather than reading this field when tapped.
     */
    private OrderListBean.DataBean.OrderDetailListBean data;
    /**
     * Null until setOnItemClickListener is called; each handler checks for null, so taps before
     * then are dropped.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Only the value 1 is tested: it hides the minus, count and plus views whatever source holds.
     */
    private int type;
    /**
     * With type other than 1, "ShoppingDetails" or an empty source shows the plus/minus stepper,
     * and any other value swaps it for the x-count label.
     */
    private String source;

    public MallCheckOrderAdapter(Context context, List<OrderListBean.DataBean.OrderDetailListBean> list, int type, String source) {
        mContext = context;
        mList = list;
        this.type = type;
        this.source = source;
    }

    /**
     * Leaves source null, so unless type is 1 the rows take the empty-source branch and show the
     * stepper, provided StringUtils.isEmpty treats null as empty.
     */
    public MallCheckOrderAdapter(Context context, List<OrderListBean.DataBean.OrderDetailListBean> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MallCheckOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout's params resolve against it.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_goods, parent, false);

        return new MallCheckOrderAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MallCheckOrderAdapter.ViewHolder holder, int position) {

        data = mList.get(position);

        // The same image is used while loading and on failure, so a bad image address still leaves
        // a placeholder in place.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);

        Glide.with(mContext)
                .load(data.getImgAddress())
                .apply(options)
                .into(holder.item_mall_order_goods_iv);


        holder.item_mall_order_goods_name.setText(data.getName());

        // The yen sign sits in small tags so Html.fromHtml draws it smaller than the amount, which
        // StringUtils.moneyFormat formats from the unit price taken as a double.
        holder.item_mall_order_goods_price.setText(Html.fromHtml(new String("<small>" + "¥ " + "</small>" + StringUtils.moneyFormat(Double.valueOf(data.getUnitPrice())))));

        // The empty-string concatenation turns the number into text; a bare int passed to setText
        // would be read as a string resource id.
        holder.item_mall_order_goods_count.setText("" + data.getNumber());

        holder.item_mall_order_goods_source_count.setText("x " + data.getNumber());

        // Set rather than appended on every bind, so a recycled row starts over; for example,
        // number 2 and skuvalue L end up as 数量:2  规格:L after the append below.
        holder.item_mall_order_goods_sku.setText("数量:" + data.getNumber());


        // Both branches set visibility, because a recycled row may still show the mark of an
        // earlier item.
        if (!StringUtils.isEmpty(data.getMark())) {
            holder.item_mall_order_goods_new_comer_explain_tv.setVisibility(View.VISIBLE);
            holder.item_mall_order_goods_new_comer_explain_tv.setText(data.getMark());
        } else {
            holder.item_mall_order_goods_new_comer_explain_tv.setVisibility(View.GONE);
        }

        // The courier view is shown only when both the courier number and the company are
        // non-empty.
        if (StringUtils.isEmpty(data.getCourierNumber()) || StringUtils.isEmpty(data.getCourierCompany())) {
            holder.item_mall_order_goods_courier.setVisibility(View.GONE);
        } else {
            holder.item_mall_order_goods_courier.setVisibility(View.VISIBLE);
        }

        // Handlers are set again on each bind, replacing the recycled row's old ones; the position
        // is read at tap time, and getAdapterPosition can return RecyclerView.NO_POSITION while
        // the row is being removed.
        holder.item_mall_order_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(
                            holder.item_mall_order_root,
                            holder.getAdapterPosition());
                }
            }
        });

        // Passing the courier view itself lets the listener tell this tap apart from row, plus and
        // minus taps.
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

        // Appended after the quantity text set above; when the spec is empty the line stays 数量:N.
        if (!StringUtils.isEmpty(data.getSkuvalue())) {
            holder.item_mall_order_goods_sku.append("  规格:" + data.getSkuvalue());
        }

        // The plus tap is forwarded unconditionally; any limit on the count is left to the
        // listener.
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
        // For example, type 0 with "ShoppingDetails" shows the stepper and hides "x N", type 0
        // with "Cart" does the reverse, and type 0 with no source behaves like "ShoppingDetails".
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
        // Forwards the tap only while getNumber() of this row's item is above zero, so a count of
        // 0 sends nothing.
        final OrderListBean.DataBean.OrderDetailListBean item = data;
        holder.item_mall_order_goods_redcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getNumber() > 0) {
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
     * Finds every row view once when the holder is built, so binding does no lookups; the casts
     * must match the view types in the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_mall_order_root;
        private RoundImageView item_mall_order_goods_iv;
        private TextView item_mall_order_goods_name, item_mall_order_goods_price;

        private TextView item_mall_order_goods_count, item_mall_order_goods_source_count;
        private TextView item_mall_order_goods_addcount, item_mall_order_goods_redcount;
        private TextView item_mall_order_goods_sku, item_mall_order_goods_courier;

        private BorderLabelTextView item_mall_order_goods_new_comer_explain_tv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_mall_order_root = (RelativeLayout) itemView.findViewById(R.id.item_mall_order_root);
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
     * One callback for every tap: view is the control that was hit and position is the adapter
     * position at tap time.
     */
    public interface OnItemClickListener {
        // 点击事件
        void onItemClick(View view, int position);

    }
}
