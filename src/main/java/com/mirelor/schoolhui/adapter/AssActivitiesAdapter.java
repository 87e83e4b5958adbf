/*
 * Shows association activities, one AssociationActivitiesBean.DataBean per row, with an icon, the
 * activity name, the association name and two detail lines. Tapping the row opens
 * AssociationDetailsActivity for that activity. Tapping the association name opens
 * AssociationIntroductionActivity for the association that owns the activity. The list is held by
 * reference, so RecyclerView picks up changes the caller makes to it only after the adapter is
 * notified.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.mirelor.schoolhui.activity.AssociationIntroductionActivity;
import com.mirelor.schoolhui.pojo.AssociationActivitiesBean;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class AssActivitiesAdapter extends RecyclerView.Adapter<AssActivitiesAdapter.ViewHolder> {
    private Context context;
    private List<AssociationActivitiesBean.DataBean> mDatas;
    private LayoutInflater mInflater;

    public AssActivitiesAdapter(Context context, List<AssociationActivitiesBean.DataBean> Datas) {
        // Created once from the context and reused for every row.
        mInflater = LayoutInflater.from(context);
        this.mDatas = Datas;
        this.context = context;
    }

    //创建Item所对应的ViewHolder
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        View view = mInflater.inflate(R.layout.item_ass_activities, parent, false);

        return new ViewHolder(view);
    }

    //对ViewHolder中的组件设置数据
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Placeholder and error use the same goods image, so the view shows it while the icon
        // loads and keeps it if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.goods)
                .error(R.mipmap.goods);
        Log.i("tyy","社团Adapter" + (mDatas.get(position).getIcon()));
        Glide.with(context).load(mDatas.get(position).getIcon()).apply(options).into(holder.ass_activities_item_iv);
        holder.ass_title_item_tv.setText(mDatas.get(position).getName());
        // " >" is appended to the association name, and this view is also the tap target for the
        // association page.
        holder.ass_name_item_tv.setText(mDatas.get(position).getAssociation().getName()+" >");
        holder.ass_time_item_tv.setText("   "+mDatas.get(position).getCreateDate());
        holder.ass_address_item_tv.setText("   "+mDatas.get(position).getAddress());
        // Listeners are set on every bind, replacing those from the holder's earlier binding, so a
        // reused holder opens the entry it now shows.
        holder.activitiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, AssociationDetailsActivity.class);
                intent.putExtra("associationActivitiesId",mDatas.get(position).getAssociationActivitiesId());
                context.startActivity(intent);
            }
        });
        holder.ass_name_item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssociationIntroductionActivity.class);
                // associationId is read from the activity entry itself.
                intent.putExtra("associationId",mDatas.get(position).getAssociationId());
                context.startActivity(intent);
            }
        });
    }

    //获取数据的数量
    public int getItemCount() {
        // mDatas must be non-null; an empty list shows no rows.
        return mDatas.size();
    }

    /**
     * 自定义的ViewHodler，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder, so each bind avoids repeated findViewById calls.
         */
        ImageView ass_activities_item_iv;
        ImageView ass_sign_up_item_iv;
        TextView ass_title_item_tv;
        TextView ass_name_item_tv;
        TextView ass_time_item_tv;
        TextView ass_address_item_tv;
        View activitiesView;

        public ViewHolder(View ActivitiesView) {
            super(ActivitiesView);
            activitiesView = ActivitiesView;
            ass_activities_item_iv = (ImageView) ActivitiesView.findViewById(R.id.ass_activities_item_iv);
            ass_sign_up_item_iv = (ImageView) ActivitiesView.findViewById(R.id.ass_sign_up_item_iv);
            ass_title_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_title_item_tv);
            ass_name_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_name_item_tv);
            ass_time_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_time_item_tv);
            ass_address_item_tv = (TextView) ActivitiesView.findViewById(R.id.ass_address_item_tv);
        }
    }

    /**
     * 释放内存
     * @param holder
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // RecyclerView calls this when the holder is recycled; super runs first, then the whole
        // item view goes to Utils.recycleIv together with the context.
        Utils.recycleIv(context,holder.itemView);
    }
}
