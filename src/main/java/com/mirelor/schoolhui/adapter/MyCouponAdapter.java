/*
 * Renders a list of coupon records into item_coupon_available rows for a RecyclerView. The
 * constructor keeps the caller's list, and getItemCount and onBindViewHolder read it directly, so
 * the caller must notify the adapter after changing that list. onBindViewHolder fills in the
 * amount, threshold, name and validity text. It then uses the record's status to pick one of three
 * stamp images and whether to gray out the text. Taps on the use image and on the rules text both
 * go to one OnItemClickLitener, which gets the tapped view, to tell them apart, and the row's
 * current adapter position.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.MyCouponListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so the adapter reads the caller's current contents on every
     * count and bind.
     */
    private List<MyCouponListBean.DataBean> mList;
    private SharedPreferences sharedPreferences;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Overwritten on every bind with the record for that position. The click listeners below do
     * not read it and use the holder's position at tap time instead.
     */
    private MyCouponListBean.DataBean dataBean;

    public MyCouponAdapter(Context context, List<MyCouponListBean.DataBean> list) {
        mContext = context;
        mList = list;
        sharedPreferences = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    /**
     * One callback serves both tappable parts of a row. The view argument is either the use image
     * or the rules text.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Passing null stops callbacks, because both click handlers check for null before calling.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Parent is still passed
        // so the layout params from the row's XML apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_available, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        dataBean = mList.get(position);

        // Type 1 shows the reduction amount with label1. Any other type is treated as a discount
        // rate scaled by ten before formatting, so a discount of 0.85 passes 8.5 to moneyFormat
        // and shows label2 instead.
        if (dataBean.getType() == 1) {
            holder.item_coupon_available_money_tv.setText(StringUtils.moneyFormat(dataBean.getReductionMoney()));
            holder.item_coupon_available_money_label1.setVisibility(View.VISIBLE);
            holder.item_coupon_available_money_label2.setVisibility(View.GONE);
        } else {
            holder.item_coupon_available_money_tv.setText(StringUtils.moneyFormat(dataBean.getDiscount()*10));
            holder.item_coupon_available_money_label2.setVisibility(View.VISIBLE);
            holder.item_coupon_available_money_label1.setVisibility(View.GONE);
        }
        // The threshold amount is formatted and wrapped in fixed text on both sides.
        holder.item_coupon_available_money_title.setText("满" + StringUtils.moneyFormat(dataBean.getFullMoney()) + "可用");
        holder.item_coupon_available_coupon_name.setText(dataBean.getName());
        // Both dates must be at least ten characters long or substring throws. The first ten, in
        // the form yyyy-MM-dd, become yyyy.MM.dd, and the two are joined by a hyphen.
        holder.item_coupon_available_coupon_time.setText(dataBean.getStartDate().substring(0, 10).replace("-", ".") +
                "-" + dataBean.getEndDate().substring(0, 10).replace("-", "."));

        // Listeners are reattached on every bind because holders are reused. getAdapterPosition is
        // read at tap time, so the callback gets the row's current position, or NO_POSITION if the
        // row is being removed.
        holder.item_coupon_available_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_coupon_available_use, holder.getAdapterPosition());
                }
            }
        });

        holder.item_coupon_available_use_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_coupon_available_use_rules, holder.getAdapterPosition());
                }
            }
        });

        // Only statuses 1 to 3 are handled. For any other value, the stamp visibility and text
        // colors stay as the reused holder last had them. Statuses 2 and 3 gray out every text
        // field, and status 1 restores the colors the row was inflated with.
        if (dataBean.getStatus() == 1) { // 可以使用
            holder.item_coupon_available_use.setVisibility(View.VISIBLE);
            holder.item_coupon_available_used.setVisibility(View.GONE);
            holder.item_coupon_available_overdue.setVisibility(View.GONE);
            for (int i = 0; i < holder.item_coupon_available_texts.length; i++) {
                holder.item_coupon_available_texts[i].setTextColor(holder.item_coupon_available_text_colors[i]);
            }
        } else if (dataBean.getStatus() == 2) { // 已使用
            holder.item_coupon_available_use.setVisibility(View.GONE);
            holder.item_coupon_available_used.setVisibility(View.VISIBLE);
            holder.item_coupon_available_overdue.setVisibility(View.GONE);
            holder.item_coupon_available_money_label1.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_money_label2.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_money_title.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_money_tv.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_coupon_name.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_coupon_time.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_use_rules.setTextColor(mContext.getColor(R.color.colorGray_CB));
        } else if (dataBean.getStatus() == 3) { // 已过期
            holder.item_coupon_available_use.setVisibility(View.GONE);
            holder.item_coupon_available_used.setVisibility(View.GONE);
            holder.item_coupon_available_overdue.setVisibility(View.VISIBLE);
            holder.item_coupon_available_money_label1.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_money_label2.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_money_title.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_money_tv.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_coupon_name.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_coupon_time.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_coupon_available_use_rules.setTextColor(mContext.getColor(R.color.colorGray_CB));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so a bind only sets text, visibility
     * and color.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_coupon_available_root;
        private TextView item_coupon_available_money_label1;
        private TextView item_coupon_available_money_label2;
        private TextView item_coupon_available_money_title;
        private TextView item_coupon_available_money_tv;
        private TextView item_coupon_available_coupon_name;
        private TextView item_coupon_available_coupon_time;
        private TextView item_coupon_available_use_rules;
        private ImageView item_coupon_available_use;
        private ImageView item_coupon_available_used;
        private ImageView item_coupon_available_overdue;
        private TextView[] item_coupon_available_texts;
        private ColorStateList[] item_coupon_available_text_colors;

        public ViewHolder(View itemView) {
            super(itemView);

            item_coupon_available_root = (RelativeLayout) itemView.findViewById(R.id.item_coupon_available_root);
            item_coupon_available_money_label1 = (TextView) itemView.findViewById(R.id.item_coupon_available_money_label1);
            item_coupon_available_money_label2 = (TextView) itemView.findViewById(R.id.item_coupon_available_money_label2);
            item_coupon_available_money_title = (TextView) itemView.findViewById(R.id.item_coupon_available_money_title);
            item_coupon_available_money_tv = (TextView) itemView.findViewById(R.id.item_coupon_available_money_tv);
            item_coupon_available_coupon_name = (TextView) itemView.findViewById(R.id.item_coupon_available_coupon_name);
            item_coupon_available_coupon_time = (TextView) itemView.findViewById(R.id.item_coupon_available_coupon_time);
            item_coupon_available_use_rules = (TextView) itemView.findViewById(R.id.item_coupon_available_use_rules);
            item_coupon_available_use = (ImageView) itemView.findViewById(R.id.item_coupon_available_use);
            item_coupon_available_used= (ImageView) itemView.findViewById(R.id.item_coupon_available_used);
            item_coupon_available_overdue= (ImageView) itemView.findViewById(R.id.item_coupon_available_overdue);
            item_coupon_available_texts = new TextView[]{item_coupon_available_money_label1, item_coupon_available_money_label2,
                    item_coupon_available_money_title, item_coupon_available_money_tv, item_coupon_available_coupon_name,
                    item_coupon_available_coupon_time, item_coupon_available_use_rules};
            item_coupon_available_text_colors = new ColorStateList[item_coupon_available_texts.length];
            for (int i = 0; i < item_coupon_available_texts.length; i++) {
                item_coupon_available_text_colors[i] = item_coupon_available_texts[i].getTextColors();
            }

        }
    }
}
