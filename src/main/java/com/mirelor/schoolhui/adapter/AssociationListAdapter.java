/*
 * Lists associations, one AssociationBean.DataBean per row, with an icon, the name and a summary.
 * Tapping a row opens AssociationIntroductionActivity with that association's associationId. Views
 * are found once per holder, and each bind sets the data and resets the click listener. When a
 * holder is recycled, its item view is handed to Utils.recycleIv.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.AssociationIntroductionActivity;
import com.mirelor.schoolhui.pojo.AssociationBean;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class AssociationListAdapter extends RecyclerView.Adapter<AssociationListAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept as the caller's list, not copied; getItemCount reads its size on each call, so it must
     * be non-null.
     */
    private List<AssociationBean.DataBean> mDatas;
    private LayoutInflater mInflater;

    public AssociationListAdapter(Context context, List<AssociationBean.DataBean> Datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = Datas;
        this.context = context;
    }

    //创建Item所对应的ViewHolder
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false for attachToRoot lets RecyclerView add the row itself while the parent still
        // supplies layout params.
        View view = mInflater.inflate(R.layout.item_association_list, parent, false);

        return new ViewHolder(view);
    }

    //对ViewHolder中的组件设置数据
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // goods is both the placeholder and the error image, so a row still shows a picture when
        // its icon is missing or fails to load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.goods)
                .error(R.mipmap.goods);
        Glide.with(context).load(mDatas.get(position).getIcon()).apply(options).into(holder.ass_list_item_iv);
        holder.ass_list_item_tv.setText(mDatas.get(position).getName());
        holder.ass_list_summary_item.setText(mDatas.get(position).getSummary());
        // Set on every bind, so the listener targets the entry now shown; on a reused holder it
        // replaces the earlier one.
        holder.activitiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssociationIntroductionActivity.class);
                intent.putExtra("associationId",mDatas.get(position).getAssociationId());
                context.startActivity(intent);
            }
        });
    }

    //获取数据的数量
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 自定义的ViewHodler，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor; activitiesView is the root item view that takes the
         * click.
         */
        ImageView ass_list_item_iv;
        TextView ass_list_item_tv;
        TextView ass_list_summary_item;
        View activitiesView;

        public ViewHolder(View ActivitiesView) {
            super(ActivitiesView);
            activitiesView = ActivitiesView;
            ass_list_item_iv = (ImageView) ActivitiesView.findViewById(R.id.ass_list_item_iv);
            ass_list_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_list_item_tv);
            ass_list_summary_item = (TextView) ActivitiesView.findViewById(R.id.ass_list_summary_item);
        }
    }

    /**
     * 释放内存
     * @param holder
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // RecyclerView calls this on recycling; super runs first, then the item view and the
        // context go to Utils.recycleIv.
        Utils.recycleIv(context,holder.itemView);
    }
}
