/*
 * Lists association activities in the fragment layout, one AssociationActivitiesBean.DataBean per
 * row, showing an icon, the name, the content text and two detail lines. Only the whole row is
 * clickable, and it opens AssociationDetailsActivity with the activity's associationActivitiesId.
 * Unlike AssActivitiesAdapter, this adapter does not show the association name or link to it.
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
import com.mirelor.schoolhui.activity.AssociationDetailsActivity;
import com.mirelor.schoolhui.pojo.AssociationActivitiesBean;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class AssActivitiesFragmentAdapter extends RecyclerView.Adapter<AssActivitiesFragmentAdapter.ViewHolder> {
    /**
     * The context is used for Glide requests, for starting activities and for the recycle call.
     */
    private Context context;
    /**
     * Stored as given; getItemCount reads its size on each call, so it must be non-null.
     */
    private List<AssociationActivitiesBean.DataBean> mDatas;
    private LayoutInflater mInflater;

    public AssActivitiesFragmentAdapter(Context context, List<AssociationActivitiesBean.DataBean> Datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = Datas;
        this.context = context;
    }

    //创建Item所对应的ViewHolder
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View view = mInflater.inflate(R.layout.item_fragment_activities, parent, false);

        return new ViewHolder(view);
    }

    //对ViewHolder中的组件设置数据
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A new RequestOptions is built on each bind; the goods image shows while loading and
        // after a failed load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.goods)
                .error(R.mipmap.goods);
        Glide.with(context).load(mDatas.get(position).getIcon()).apply(options).into(holder.ass_activities_fragment_item_iv);
        holder.ass_title_fragment_item_tv.setText(mDatas.get(position).getName());
        holder.ass_content_fragment_item_tv.setText(mDatas.get(position).getContent());
        // The three leading spaces are part of the text, so both detail lines start indented.
        holder.ass_time_fragment_item_tv.setText("   "+mDatas.get(position).getCreateDate());
        holder.ass_address_fragment_item_tv.setText("   "+mDatas.get(position).getAddress());
        // The listener is replaced on each bind, so a recycled row opens the entry now bound to it
        // and not the one it showed before.
        holder.activitiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, AssociationDetailsActivity.class);
                intent.putExtra("associationActivitiesId",mDatas.get(position).getAssociationActivitiesId());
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
         * Found once when the holder is created and reused on every bind.
         */
        ImageView ass_activities_fragment_item_iv;
        ImageView ass_sign_up_fragment_item_iv;
        TextView ass_title_fragment_item_tv;
        TextView ass_content_fragment_item_tv;
        TextView ass_time_fragment_item_tv;
        TextView ass_address_fragment_item_tv;
        View activitiesView;

        public ViewHolder(View ActivitiesView) {
            super(ActivitiesView);
            activitiesView = ActivitiesView;
            ass_activities_fragment_item_iv = (ImageView) ActivitiesView.findViewById(R.id.ass_activities_fragment_item_iv);
            ass_sign_up_fragment_item_iv = (ImageView) ActivitiesView.findViewById(R.id.ass_sign_up_fragment_item_iv);
            ass_title_fragment_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_title_fragment_item_tv);
            ass_content_fragment_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_content_fragment_item_tv);
            ass_time_fragment_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_time_fragment_item_tv);
            ass_address_fragment_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_address_fragment_item_tv);
        }
    }

    /**
     * 释放内存
     * @param holder
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Invoked by RecyclerView when this holder is recycled; the item view goes to
        // Utils.recycleIv together with the context.
        Utils.recycleIv(context,holder.itemView);
    }
}
