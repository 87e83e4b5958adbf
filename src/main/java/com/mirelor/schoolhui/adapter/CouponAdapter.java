/*
 * Renders a list of CouponListBean.DataBean coupons into item_coupon_list rows and reports taps to
 * an optional OnItemClickLitener. onBindViewHolder fills each row in a fixed order: the
 * claimed-percentage ring, the time range, status colours and the claim button, the type-dependent
 * amount text, then the storewide label and the click handlers. Later steps overwrite views set by
 * earlier ones, so this order decides what a row finally shows. The constructor keeps the caller's
 * list by reference, so getItemCount follows later changes to that list.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.CircleProgressView;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    private Context mContext;
    private List<CouponListBean.DataBean> mList;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the coupon most recently bound. It is only read inside onBindViewHolder, right after
     * being assigned.
     */
    private CouponListBean.DataBean data;

    public CouponAdapter(Context mContext, List<CouponListBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    /**
     * One listener serves both click targets in every row. While it is null, taps do nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        data = mList.get(i);
        // Percentage of the coupons already received: 50 of 200 gives 25.0, which shows as 25%
        // with the ring filled to 25.
        float div = (float) data.getReceiveNumber() / (float) data.getTotalNumber() * 100;
        Log.i("tyy", "div=" + div);
        if (div >= 1) {
            holder.item_coupon_number_tv.setText("已领\n" + Math.round(div) + "%");
            holder.item_coupon_number_pro.setProgress(Math.round(div));
        } else {
            if (data.getType() == 3) {
                holder.item_coupon_number_tv.setText("未领取");
                holder.item_coupon_number_pro.setProgress(0);
            } else {
                holder.item_coupon_number_tv.setText("已领\n" + 1 + "%");
                holder.item_coupon_number_pro.setProgress(1);
            }
        }
        // Type 3 coupons have no spend threshold, so the threshold text is hidden for them.
        if (data.getType() == 3) {
            holder.item_coupon_full_money.setVisibility(View.GONE);
        } else {
            holder.item_coupon_full_money.setVisibility(View.VISIBLE);
        }
        holder.item_coupon_name.setText(data.getName());
        // Takes the first ten characters of each date, replaces dashes with dots, and joins the
        // start and end with a dash.
        holder.item_coupon_time.setText(data.getStartDate().substring(0, 10).replace("-", ".") + "-" +
                data.getEndDate().substring(0, 10).replace("-", "."));
        // Status picks the colour set. Status 1 is red and shows the claim button, status 3 is
        // blue, and status 2 is gray; both of the last two hide the button. Statuses 2 and 3 also
        // replace the percentage text and fill the ring to 100. This works only because this block
        // runs after the percentage block.
        holder.item_coupon_name.setTextColor(holder.item_coupon_name_colors);
        holder.item_coupon_time.setTextColor(holder.item_coupon_time_colors);
        if (data.getStatus() == 1) {
            //可以领取
            holder.item_coupon_type_label.setBackgroundResource(R.mipmap.item_coupon_new_custom_label);
            holder.item_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_money_title.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_full_money.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_full_money.setText("满" + StringUtils.moneyFormat(Double.valueOf(data.getFullMoney())) + "元可用");
            holder.item_coupon_number_pro.setProgColor(R.color.colorCoupon_red);
            holder.item_coupon_full_collect.setVisibility(View.VISIBLE);
        } else if (data.getStatus() == 3) {
            //已领取
            holder.item_coupon_number_tv.setText("已领取");
            holder.item_coupon_number_pro.setProgress(100);
            holder.item_coupon_type_label.setBackgroundResource(R.mipmap.item_coupon_full_money_label);
            holder.item_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorCoupon_blue));
            holder.item_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorCoupon_blue));
            holder.item_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorCoupon_blue));
            holder.item_coupon_money_title.setTextColor(mContext.getColor(R.color.colorCoupon_blue));
            holder.item_coupon_full_money.setTextColor(mContext.getColor(R.color.colorCoupon_blue));
            holder.item_coupon_full_money.setText("满" + StringUtils.moneyFormat(Double.valueOf(data.getFullMoney())) + "元可用");
            holder.item_coupon_number_pro.setProgColor(R.color.colorCoupon_blue);
            holder.item_coupon_full_collect.setVisibility(View.GONE);
        } else if (data.getStatus() == 2) {
            //已抢完
            holder.item_coupon_number_tv.setText("已抢完");
            holder.item_coupon_number_pro.setProgress(100);
            holder.item_coupon_number_pro.setProgColor(R.color.colorGray_ED);
            holder.item_coupon_type_label.setBackgroundResource(R.mipmap.item_coupon_none_label);
            holder.item_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_money_title.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_name.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_time.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_full_money.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_full_money.setText("满" + StringUtils.moneyFormat(Double.valueOf(data.getFullMoney())) + "元可用");
            holder.item_coupon_full_collect.setVisibility(View.GONE);
        }
        // 优惠券种类（1-减免券 2-折扣券 3-随机券）
        if (data.getType() == 1) {
            holder.item_coupon_money_tv.setText("" + StringUtils.moneyFormat(Double.valueOf(data.getReductionMoney())));
            holder.item_coupon_money_title.setText("优惠券");
            holder.item_coupon_money_label1.setVisibility(View.VISIBLE);
            holder.item_coupon_money_label2.setVisibility(View.GONE);
        } else if (data.getType() == 3) {
            // A type 3 coupon has no fixed amount, so blank spaces take the amount's place and
            // both amount labels are hidden.
            holder.item_coupon_money_tv.setText("      ");
            holder.item_coupon_money_title.setText("随机券");
            holder.item_coupon_money_label2.setVisibility(View.GONE);
            holder.item_coupon_money_label1.setVisibility(View.GONE);
        } else {
            // Any type other than 1 or 3 is shown as a discount multiplied by ten, so a discount
            // of 0.8 displays as 8.0, with the second label shown instead of the first.
            holder.item_coupon_money_tv.setText(data.getDiscount() * 10.0 + "");
            holder.item_coupon_money_title.setText("优惠券");
            holder.item_coupon_money_label2.setVisibility(View.VISIBLE);
            holder.item_coupon_money_label1.setVisibility(View.GONE);
        }
        // Dimension 100 is the only case that shows the type label, with the storewide text. The
        // status block has already set the label's background.
        if (data.getDimension() == 100) {
            holder.item_coupon_type_label.setVisibility(View.VISIBLE);
            holder.item_coupon_type_label.setText("全场通用");
        } else {
            holder.item_coupon_type_label.setVisibility(View.GONE);
        }
        //领取
        holder.item_coupon_full_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_coupon_full_collect, holder.getAdapterPosition());
                }
            }
        });
        //整个item
        holder.item_coupon_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_coupon_root, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not repeat the
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_coupon_root;
        private TextView item_coupon_type_label;
        private TextView item_coupon_money_label1;
        private TextView item_coupon_money_label2;
        private TextView item_coupon_money_tv;
        private TextView item_coupon_money_title;
        private TextView item_coupon_name;
        private TextView item_coupon_time;
        private ColorStateList item_coupon_name_colors;
        private ColorStateList item_coupon_time_colors;
        private TextView item_coupon_full_money;
        private ImageView item_coupon_full_collect;
        private CircleProgressView item_coupon_number_pro;
        private TextView item_coupon_number_tv;

        public ViewHolder(View view) {
            super(view);
            item_coupon_root = view.findViewById(R.id.item_coupon_root);
            item_coupon_type_label = view.findViewById(R.id.item_coupon_type_label);
            item_coupon_money_label1 = view.findViewById(R.id.item_coupon_money_label1);
            item_coupon_money_label2 = view.findViewById(R.id.item_coupon_money_label2);
            item_coupon_money_tv = view.findViewById(R.id.item_coupon_money_tv);
            item_coupon_money_title = view.findViewById(R.id.item_coupon_money_title);
            item_coupon_name = view.findViewById(R.id.item_coupon_name);
            item_coupon_time = view.findViewById(R.id.item_coupon_time);
            item_coupon_name_colors = item_coupon_name.getTextColors();
            item_coupon_time_colors = item_coupon_time.getTextColors();
            // The cast requires this view to be a BorderLabelTextView in the layout; any other
            // view type throws ClassCastException when the holder is created.
            item_coupon_full_money = (BorderLabelTextView) view.findViewById(R.id.item_coupon_full_money);
            item_coupon_full_collect = view.findViewById(R.id.item_coupon_full_collect);
            item_coupon_number_pro = view.findViewById(R.id.item_coupon_number_pro);
            item_coupon_number_tv = view.findViewById(R.id.item_coupon_number_tv);
        }
    }
}
