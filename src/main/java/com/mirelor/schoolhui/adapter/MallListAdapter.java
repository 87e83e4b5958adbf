/*
 * Shows a list of mall merchandise rows in a RecyclerView, each with a picture, name, unit price,
 * sold count and optional summary. onCreateViewHolder inflates a row, and the ViewHolder looks up
 * its child views once. onBindViewHolder then fills those views from the DataBean at that
 * position. Click and long-click callbacks reach the OnItemClickListener only for rows bound after
 * setItemClickListener has been called, so the listener should be set before rows are bound.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.MallMerListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MallListAdapter extends RecyclerView.Adapter<MallListAdapter.ViewHolder> {

    /**
     * Null until setItemClickListener runs; onBindViewHolder checks it every time it binds a row.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Kept by reference, so changes the caller makes to its list show here once the adapter is
     * notified; getItemCount reads its size.
     */
    private List<MallMerListBean.DataBean> mList;
    /**
     * Overwritten on every bind with the row being bound, so it carries no state from one bind to
     * the next.
     */
    private MallMerListBean.DataBean data;

    public MallListAdapter(Context context, List<MallMerListBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //这里是加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_merlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        data = mList.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        URL myURL;
        try {
            // An empty address loads the placeholder directly, so a recycled row does not keep the
            // previous item's picture. A non-empty address that is not a valid URL throws before
            // Glide is called, and the placeholder is loaded for that row instead.
            if (!StringUtils.isEmpty(data.getImgAddress())) {
                myURL = new URL(data.getImgAddress());
                Glide.with(mContext).load(myURL)
                        .apply(options)
                        .into(holder.item_mall_merlist_address_img);
            } else {
                Glide.with(mContext).load(R.mipmap.placeholder_img)
                        .apply(options)
                        .into(holder.item_mall_merlist_address_img);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Glide.with(mContext).load(R.mipmap.placeholder_img)
                    .apply(options)
                    .into(holder.item_mall_merlist_address_img);
        }
        holder.item_mall_merlist_name.setText(data.getName());
        // Appending "" makes a String whatever numeric type the price has, so the String overload
        // of setText is used instead of the one that takes a resource id.
        holder.item_mall_merlist_unitPrice.setText(data.getUnitPrice() + "");
        // Wraps the sold count in the sold prefix and the item unit; for example, 12 gives 已售12件.
        holder.item_mall_merlist_saleNumber.setText("已售" + data.getSaleNumber() + "件");
        // A blank summary clears the text so a recycled row does not show the previous item's
        // summary.
        if (!StringUtils.isEmpty(data.getSummary())) {
            holder.item_mall_merlist_summary.setVisibility(View.VISIBLE);
            holder.item_mall_merlist_summary.setText(data.getSummary());
        } else {
            holder.item_mall_merlist_summary.setText("");
        }
        //如果设置了回调，则设置点击时间
        if (mOnItemClickListener != null) {

            holder.item_mall_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the
                    // bind-time position, so it follows the row when items are inserted or removed
                    // without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.item_mall_root, pos);

                }
            });
            //长按也是点击
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.item_mall_root, pos);

                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });


        }


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Static, so it holds no reference to the adapter; it caches the row's child views found by id
     * so that binding does not search the layout again.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_mall_merlist_summary;
        private TextView item_mall_merlist_name;
        private TextView item_mall_merlist_saleNumber;
        private TextView item_mall_merlist_unitPrice;
        private RoundImageView item_mall_merlist_address_img;
        private RelativeLayout item_mall_root;

        public ViewHolder(final View itemView) {
            super(itemView);
            item_mall_root = itemView.findViewById(R.id.item_mall_root);
            item_mall_merlist_address_img = itemView.findViewById(R.id.item_mall_merlist_address_img);
            item_mall_merlist_name = itemView.findViewById(R.id.item_mall_merlist_name);
            item_mall_merlist_unitPrice = itemView.findViewById(R.id.item_mall_merlist_unitPrice);
            item_mall_merlist_saleNumber = itemView.findViewById(R.id.item_mall_merlist_saleNumber);
            item_mall_merlist_summary = itemView.findViewById(R.id.item_mall_merlist_summary);
        }
    }


    public void setItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

    }


    /**
     * Both callbacks receive the row's root layout and its layout position at the moment of the
     * event.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }


}
