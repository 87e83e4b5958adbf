/*
 * Shows merchandise categories as fixed-width cells in a RecyclerView, each with an icon loaded by
 * Glide and the category name. Every bind first resizes the cell so that four cells plus 70dp of
 * margin span the screen width. It then fills the cell from the DataBean at that position. Clicks
 * and long clicks reach the OnItemClikListener only for cells bound after setItemClikListener has
 * been called.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.MerCateListBean;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MallMerCateAdapter extends RecyclerView.Adapter<MallMerCateAdapter.ViewHolder> {

    private OnItemClikListener mOnItemClikListener;
    private Context mContext;
    /**
     * Kept by reference; getItemCount and every bind read the caller's list directly.
     */
    private List<MerCateListBean.DataBean> mList;
    private MerCateListBean.DataBean data;

    public MallMerCateAdapter(Context context, List<MerCateListBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //这里是加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_mer_cate_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.item_mall_cate_root.getLayoutParams();
        // Four cells share the screen width minus the pixel value dp2px gives for 70. For example,
        // a 1080 px screen where dp2px returns 210 gives (1080 - 210) / 4 = 217, with the fraction
        // dropped by integer division.
        final int width = (ScreenUtils.getScreenWidth(mContext)-ScreenUtils.dp2px(mContext,70))/4;
        params.width=width;
        // Setting the params back is what makes the view apply the new width.
        holder.item_mall_cate_root.setLayoutParams(params);
        data = mList.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        URL myURL;
        try {
            // The icon must be a full URL. A malformed one throws here and the cell is cleared to
            // the placeholder image; the placeholder and error images otherwise cover a load in
            // progress or a failed download.
            myURL = new URL(data.getIcon());
            Glide.with(mContext).load(myURL)
                    .apply(options)
                    .into(holder.item_mall_mer_cate_list_address_img);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Glide.with(mContext).clear(holder.item_mall_mer_cate_list_address_img);
            holder.item_mall_mer_cate_list_address_img.setImageResource(R.mipmap.placeholder_img);
        }
        holder.item_mall_mer_cate_list_summary.setText(data.getName());
        //如果设置了回调，则设置点击时间
        if (mOnItemClikListener != null) {

            holder.item_mall_cate_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so the position stays current after the list shifts.
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.item_mall_cate_root, pos);

                }
            });
            //长按也是点击
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.item_mall_cate_root, pos);

                    // Returning false leaves the long press unconsumed.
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
     * Caches the root layout, icon and name views, each looked up once per created cell.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_mall_mer_cate_list_address_img;
        private TextView item_mall_mer_cate_list_summary;
        private RelativeLayout item_mall_cate_root;

        public ViewHolder(final View itemView) {
            super(itemView);
            item_mall_cate_root = itemView.findViewById(R.id.item_mall_cate_root);
            item_mall_mer_cate_list_address_img = itemView.findViewById(R.id.item_mall_mer_cate_list_address_img);
            item_mall_mer_cate_list_summary = itemView.findViewById(R.id.item_mall_mer_cate_list_summary);

        }
    }


    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;

    }


    /**
     * Callbacks get the cell's root layout and its layout position when the event happens.
     */
    public interface OnItemClikListener {
        void onItemClik(View view, int pos);

        void onItemLongClik(View view, int pos);
    }


}
