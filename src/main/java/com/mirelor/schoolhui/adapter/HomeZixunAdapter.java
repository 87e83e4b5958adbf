/*
 * Shows article rows with an image, title, subtitle and creation date, and gives each row a report
 * button. The host o can be a Context or a Fragment. It supplies the Context for inflation and
 * Glide, and it decides which FragmentManager shows the FrgNewsReport dialog. When the dialog's
 * callback fires, the row is removed from the shared list and the adapter is notified. Click and
 * long-click go to an optional listener set with setItemClikListener.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.ArticleBean;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class HomeZixunAdapter extends RecyclerView.Adapter<HomeZixunAdapter.ViewHolder> {
    private List<ArticleBean> mList;
    private ArticleBean data;
    /**
     * For the report button to work, this must be a Fragment or a BaseActivity; any other type
     * fails the cast with ClassCastException when the button is pressed.
     */
    Object o;
    private Context mContext;

    public HomeZixunAdapter(Context mContext,List<ArticleBean> mList) {
        this.mContext = mContext;
        this.o = mContext;
        this.mList = mList;
    }

    public HomeZixunAdapter(Object o,List<ArticleBean> mList) {
        this.o = o;

        // When o is not a Context it is cast to Fragment, and getContext() returns null if that
        // fragment is not attached.
        mContext=o instanceof Context?(Context) o: ((Fragment)o).getContext();
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_zixun,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        data=mList.get(position);
        RequestOptions requestOptions=new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        RequestOptions option = RequestOptions.circleCropTransform();
        // Adds rounded corners with a radius of 10 pixels to the options that Glide applies below.
        requestOptions.transforms(new RoundedCorners(10));
        String imgAddress = data.getImgAddress();
        //多张图片时只显示第一张
        if (imgAddress != null && imgAddress.contains(","))
            imgAddress = imgAddress.split(",")[0];
        // An address such as "a.jpg,b.jpg" has already been cut to "a.jpg" above; a null address
        // is passed through unchanged.
        Glide.with(mContext)
                .load(imgAddress)
                .apply(requestOptions)
                .into(holder.zixun_item_iv);

        holder.zixun_item_title_tv.setText(data.getTitle());
        holder.zixun_item_neirong_tv.setText(data.getSubtitle());
        holder.zixun_item_time_tv.setText(data.getCreateDate());
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives a callback, and the row is removed only when that callback
                // fires. It uses the holder's current adapter position, because the bind-time
                // position may be stale after earlier removals.
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        super.onItemClick(view, pos);
                        remove(holder.getAdapterPosition());
                    }
                }).show(o instanceof Fragment? ((Fragment) o).getChildFragmentManager() : ((BaseActivity) o).getSupportFragmentManager(),"tag");
            }
        });
        // Listeners are attached only if setItemClikListener was called before this bind. Rows
        // bound earlier get them only when rebound. Returning false from the long click leaves
        // that event unconsumed.
        if(mOnItemClikListener != null) {

            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnItemClikListener.onItemClik(holder.itemView,pos);
            });
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnItemClikListener.onItemLongClik(holder.itemView,pos);
                return false;
            });
        }
    }
    /**
     * The position must be within the list, or ArrayList.remove throws. The range notification
     * rebinds the rows that shifted: with 5 items, removing index 1 leaves 4 and notifies range
     * (1, 3).
     */
    public void remove(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClikListener{
        void onItemClik(View v,int pos);
        void onItemLongClik(View v,int pos);
    }
    private OnItemClikListener mOnItemClikListener;
    public void setItemClikListener(OnItemClikListener mOnItemClikListener){
        this.mOnItemClikListener=mOnItemClikListener;
    }
    @Override
    public void onViewRecycled(@NonNull HomeZixunAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Calls Utils.recycleIv on each recycled row after the default recycling.
        Utils.recycleIv(mContext,holder.itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RoundImageView zixun_item_iv;
        private TextView zixun_item_title_tv;
        private TextView zixun_item_neirong_tv;
        private TextView zixun_item_time_tv;
        private ImageView ivDelete;

        public ViewHolder(View view){
            super(view);
            zixun_item_iv=view.findViewById(R.id.zixun_item_iv);
            zixun_item_title_tv=view.findViewById(R.id.zixun_item_title_tv);
            zixun_item_neirong_tv=view.findViewById(R.id.zixun_item_neirong_tv);
            zixun_item_time_tv=view.findViewById(R.id.zixun_item_time_tv);
            ivDelete=view.findViewById(R.id.ivDelete);
        }
    }
}
