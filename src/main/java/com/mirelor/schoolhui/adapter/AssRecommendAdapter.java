/*
 * Shows recommended associations, one AssociationBean.DataBean per row, with an icon, the name and
 * a member-count line. Tapping a row opens AssociationIntroductionActivity for that association.
 * The click listener is attached once per holder at creation and looks up the data only when the
 * row is tapped.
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

import java.util.List;

public class AssRecommendAdapter extends RecyclerView.Adapter<AssRecommendAdapter.ViewHolder> {
    private Context context;
    private List<AssociationBean.DataBean> mDatas;
    /**
     * Created once from the constructor's context and used for every row.
     */
    private LayoutInflater mInflater;

    public AssRecommendAdapter(Context context, List<AssociationBean.DataBean> Datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = Datas;
        this.context = context;
    }

    //创建Item所对应的ViewHolder
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_association, parent, false);

        // Declared final so the anonymous listener can refer to the holder.
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reads where the holder sits at tap time. One listener
                // therefore serves every entry the holder is later bound to, and it keeps pointing
                // at the right entry after items move.
                int position = viewHolder.getAdapterPosition();
                Intent intent = new Intent(context, AssociationIntroductionActivity.class);
                intent.putExtra("associationId",mDatas.get(position).getAssociationId());
                context.startActivity(intent);
            }
        });
        return viewHolder;
    }


    //对ViewHolder中的组件设置数据
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Uses placeholder_img for both the loading state and the failed state, unlike the goods
        // image in the activity lists.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        Glide.with(context).load(mDatas.get(position).getIcon()).apply(options).into(holder.ass_item_iv);
        holder.ass_item_tv.setText(mDatas.get(position).getName());
        holder.ass_num_item_tv.setText("成员人数"+0);
    }



    //获取数据的数量
    public int getItemCount() {
        // The row count follows mDatas directly, so the list passed in must be non-null.
        return mDatas.size();
    }

    /**
     * 自定义的ViewHodler，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * hotsellView keeps the root view, and the three child views are found once in the
         * constructor.
         */
        ImageView ass_item_iv;
        TextView ass_item_tv;
        TextView ass_num_item_tv;
        View hotsellView;

        public ViewHolder(View hotsellView) {
            super(hotsellView);
            this.hotsellView = hotsellView;
            ass_item_iv = (ImageView) hotsellView.findViewById(R.id.ass_item_iv);
            ass_item_tv = (TextView) hotsellView.findViewById(R.id.ass_item_tv);
            ass_num_item_tv = (TextView) hotsellView.findViewById(R.id.ass_num_item_tv);
        }
    }

}
