/*
 * Binds each activity record in the supplied list to an item_activities row, showing an optional
 * icon, a sign-up status badge, the name, the date range and the address. The adapter keeps the
 * list reference it was given rather than a copy, so getItemCount and every bind read the caller's
 * live list, and changes to it need a notify call. A tap on a row starts ActivitiesDetailsActivity
 * with that row's activitiesId and address as extras.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.mirelor.schoolhui.activity.ActivitiesDetailsActivity;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.ActivitiesListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
    private List<ActivitiesListBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The inflater and context are both taken from the context passed in; the context is also used
     * later for Glide loads and for starting the details screen.
     */
    public ActivitiesAdapter(Context context, List<ActivitiesListBean.DataBean> data) {
        mInflater = LayoutInflater.from(context);
        mDatas = data;
        this.context = context;
    }
    @Override
    public ActivitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_activities, parent, false);
        return new ActivitiesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActivitiesAdapter.ViewHolder holder, final int position) {
        // An item with an icon gets the icon loaded and shown; an item without one hides the icon
        // and moves the status badge to the right edge, under the title.
        if (!StringUtils.isEmpty(mDatas.get(position).getIcon())){
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img) //占位图
                    .error(R.mipmap.placeholder_img);//错误图
            //加载图片
            Glide.with(context).load(mDatas.get(position).getIcon())
                    .apply(options)
                    .into(holder.activities_item_iv);
            // This step has to re-show the icon because a recycled holder may have been hidden by
            // the else branch on an earlier bind.
            holder.activities_item_iv.setVisibility(View.VISIBLE);
            holder.ass_sign_up_item_iv.setLayoutParams(holder.signUpDefaultParams);
        }else {
            holder.activities_item_iv.setVisibility(View.GONE);
            // The badge layout params are replaced in this branch; the icon branch restores the
            // inflated ones.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.ass_title_item_tv);
            holder.ass_sign_up_item_iv.setLayoutParams(layoutParams);
        }
        // Status 1, 2 and 3 each pick a badge image; any other value sets no image, so the view
        // keeps whatever image it had before.
        if (mDatas.get(position).getStatus()==1){
            holder.ass_sign_up_item_iv.setImageResource(R.mipmap.sign_up_not_start);
        }else if (mDatas.get(position).getStatus()==2){
            holder.ass_sign_up_item_iv.setImageResource(R.mipmap.sign_up);
        }else if (mDatas.get(position).getStatus()==3){
            holder.ass_sign_up_item_iv.setImageResource(R.mipmap.sign_up_end);
        }
        holder.ass_title_item_tv.setText(mDatas.get(position).getName());
        // substring(0,11) keeps the first 11 characters of each date, so both strings must have at
        // least 11 characters or a StringIndexOutOfBoundsException is thrown; the result is
        // prefixed with three spaces to pad it from the row's leading content.
        holder.ass_time_item_tv.setText("   "+mDatas.get(position).getStartDate().substring(0,11)+"~"+mDatas.get(position).getEndDate().substring(0,11));
        holder.ass_address_item_tv.setText("   "+mDatas.get(position).getAddress());
        // The listener captures the position from bind time, so the extras come from whatever item
        // is at that index in mDatas when the tap happens.
        holder.activitiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivitiesDetailsActivity.class);
                intent.putExtra("activitiesId",mDatas.get(position).getActivitiesId());
                intent.putExtra("activitiesAddress",mDatas.get(position).getAddress());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Caches the row's child views once per holder so binding does not have to look them up again;
     * activitiesView is the whole row and is the click target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View activitiesView;
        RoundImageView activities_item_iv;
        ImageView ass_sign_up_item_iv;
        TextView ass_title_item_tv;
        TextView ass_time_item_tv;
        TextView ass_address_item_tv;
        ViewGroup.LayoutParams signUpDefaultParams;

        public ViewHolder(View itemView) {
            super(itemView);
            activitiesView = itemView;
            activities_item_iv = (RoundImageView) itemView.findViewById(R.id.activities_item_iv);
            ass_sign_up_item_iv = (ImageView) itemView.findViewById(R.id.ass_sign_up_item_iv);
            signUpDefaultParams = ass_sign_up_item_iv.getLayoutParams();
            ass_title_item_tv = (TextView) itemView.findViewById(R.id.ass_title_item_tv);
            ass_time_item_tv = (TextView) itemView.findViewById(R.id.ass_time_item_tv);
            ass_address_item_tv = (TextView) itemView.findViewById(R.id.ass_address_item_tv);
        }
    }
}
