/*
 * Shows a list of order comments, one item_comment_list row per entry, with the author's avatar,
 * nickname or masked phone number, date, text, a five-star badge and up to three attached photos.
 * The photos arrive as one comma-separated string that is split again on every bind. Taps on any
 * photo go to an optional listener set through setOnItemClickLitener, together with the row's
 * adapter position. That listener is read only when a tap happens, so it can be set before or
 * after rows are bound.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.CircleImageView;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.OrderCommentListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; its size is the row count and bind positions index into it.
     */
    private List<OrderCommentListBean.DataBean> mList;
    /**
     * Reassigned on every bind, so it only reflects the row currently being bound.
     */
    private OrderCommentListBean.DataBean data;

    public CommentAdapter(Context mContext, List<OrderCommentListBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * 点击事件
     */

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        data = mList.get(position);
        // The logo serves as placeholder and error image both for the avatar and for every
        // attached photo below.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.logo1) //图片加载出来前，显示的图片
                .error(R.mipmap.logo1); //图片加载失败后，显示的图片
        Glide.with(mContext)
                .load(data.getAccount().getIcon())
                .apply(options)
                .into(holder.item_comment_user_icon);
        if (!StringUtils.isEmpty(data.getAccount().getNickname())) {
            holder.item_comment_nike_name.setText(data.getAccount().getNickname());
        } else {
            // When there is no nickname the phone number is masked: the first 11-digit run keeps
            // its first three and last four digits, e.g. "12345678901" becomes "123****8901". A
            // number with fewer digits does not match and is shown unchanged.
            holder.item_comment_nike_name.setText(data.getAccount().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }

        holder.item_comment_time.setText(data.getCreateDate());
        if (!StringUtils.isEmpty(data.getContent())) {
            holder.item_comment_user_comment.setText(data.getContent());
        } else {
            // Empty comment text shows a fixed placeholder, so a recycled row never keeps an
            // earlier comment.
            holder.item_comment_user_comment.setText("无");
        }

        // The badge appears only for a score of exactly 5, and is hidden otherwise so recycled
        // rows lose it.
        if (data.getScore() == 5) {
            holder.item_comment_five_star.setVisibility(View.VISIBLE);
        } else {
            holder.item_comment_five_star.setVisibility(View.GONE);
        }

        String icons = data.getIcons();
        if (!StringUtils.isEmpty(icons)) {
            // Spaces are removed before splitting, so "a.jpg, b.jpg" yields two URLs with no
            // leading blank.
            icons = icons.replace(" ", "");
            List<String> iconList = Arrays.asList(icons.split(","));
            Log.i("tyyd","---------"+iconList.toString());
            // The count picks how many photo slots are filled and shown, e.g. "u1,u2" splits into
            // two entries, loading img1 and img2 and hiding img3.
            if (iconList.size() == 1) {
                Glide.with(mContext)
                        .load(iconList.get(0).toString())
                        .apply(options)
                        .into(holder.item_comment_img1);
                holder.item_comment_img1.setVisibility(View.VISIBLE);
                holder.item_comment_img2.setVisibility(View.GONE);
                holder.item_comment_img3.setVisibility(View.GONE);
            } else if (iconList.size() == 2) {
                Glide.with(mContext)
                        .load(iconList.get(0).toString())
                        .apply(options)
                        .into(holder.item_comment_img1);
                Glide.with(mContext)
                        .load(iconList.get(1).toString())
                        .apply(options)
                        .into(holder.item_comment_img2);
                holder.item_comment_img1.setVisibility(View.VISIBLE);
                holder.item_comment_img2.setVisibility(View.VISIBLE);
                holder.item_comment_img3.setVisibility(View.GONE);
            } else if (iconList.size() >= 3) {
                Glide.with(mContext)
                        .load(iconList.get(0).toString())
                        .apply(options)
                        .into(holder.item_comment_img1);
                Glide.with(mContext)
                        .load(iconList.get(1).toString())
                        .apply(options)
                        .into(holder.item_comment_img2);
                Glide.with(mContext)
                        .load(iconList.get(2).toString())
                        .apply(options)
                        .into(holder.item_comment_img3);
                holder.item_comment_img1.setVisibility(View.VISIBLE);
                holder.item_comment_img2.setVisibility(View.VISIBLE);
                holder.item_comment_img3.setVisibility(View.VISIBLE);
            }
        } else {
            // With no photos all three slots are hidden, because a recycled row may still show
            // images from an earlier comment.
            holder.item_comment_img1.setVisibility(View.GONE);
            holder.item_comment_img2.setVisibility(View.GONE);
            holder.item_comment_img3.setVisibility(View.GONE);
        }

        // Handlers are reattached on every bind and read getAdapterPosition when the tap happens,
        // so the reported position follows inserts or moves made after binding, and it is
        // RecyclerView.NO_POSITION if the row has been removed.
        holder.item_comment_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_comment_img1, holder.getAdapterPosition());
                }
            }
        });
        holder.item_comment_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_comment_img2, holder.getAdapterPosition());
                }
            }
        });
        holder.item_comment_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_comment_img3, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the avatar, text views, badge and three photo slots once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView item_comment_user_icon;
        private TextView item_comment_nike_name;
        private TextView item_comment_time;
        private TextView item_comment_user_comment;
        private ImageView item_comment_five_star;
        private RoundImageView item_comment_img1;
        private RoundImageView item_comment_img2;
        private RoundImageView item_comment_img3;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_comment_user_icon = itemView.findViewById(R.id.item_comment_user_icon);
            item_comment_nike_name = itemView.findViewById(R.id.item_comment_nike_name);
            item_comment_time = itemView.findViewById(R.id.item_comment_time);
            item_comment_user_comment = itemView.findViewById(R.id.item_comment_user_comment);
            item_comment_img1 = itemView.findViewById(R.id.item_comment_img1);
            item_comment_img2 = itemView.findViewById(R.id.item_comment_img2);
            item_comment_img3 = itemView.findViewById(R.id.item_comment_img3);
            item_comment_five_star = itemView.findViewById(R.id.item_comment_five_star);

        }
    }

    /**
     * Receives the tapped photo view and its row's adapter position; which of the three photos was
     * tapped can be told only by comparing the view.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int postion);
    }
}
