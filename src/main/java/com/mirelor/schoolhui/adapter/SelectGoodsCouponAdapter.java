/*
 * Shows coupons for selection: each bound row reads one CouponListBean from the constructor's
 * list, greys out and hides the checkbox when the status is 5, and fills in the name, threshold,
 * validity dates, value and extra condition tags. Selection state lives in each bean's checked
 * flag, which onBindViewHolder copies into the checkbox. selectAll, unSelectAll and setCheck
 * change those flags and then redraw every row with notifyDataSetChanged. Taps on the checkbox,
 * the row root and the rules text all go to one OnItemClickLitener along with the tapped view, so
 * the receiver tells them apart by view. Checked-state changes go separately to the optional
 * OnCheckedChangeListener, and when either listener is null its events are dropped.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.OrderActivityInfo1;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

/**
 * 选择商品优惠券列表
 */

public class SelectGoodsCouponAdapter extends RecyclerView.Adapter<SelectGoodsCouponAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so checked flags set here are visible to the list's owner, and
     * getItemCount follows the list's size.
     */
    private List<OrderActivityInfo1.DataBean.CouponListBean> mList;
    private SharedPreferences sharedPreferences;
    /**
     * Reassigned to the row being drawn on every bind; it serves only as working state inside
     * onBindViewHolder.
     */
    private OrderActivityInfo1.DataBean.CouponListBean data;


    public SelectGoodsCouponAdapter(Context context, List<OrderActivityInfo1.DataBean.CouponListBean> list) {
        this.mContext = context;
        this.mList = list;
        sharedPreferences = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    /**
     * One callback receives taps from three views per row; while it is null, taps do nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Receives the checkbox and its new state but not the row position, so a caller that needs the
     * index must use the item click callback.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public SelectGoodsCouponAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_coupon_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectGoodsCouponAdapter.ViewHolder holder, final int position) {
        data = mList.get(position);
        if (data.getStatus() == 5){
            //状态为5时隐藏勾选框并置灰显示
            holder.item_select_coupon_checkbox.setVisibility(View.GONE);
            holder.item_select_coupon_name.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_time.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_full_money.setTextColor(mContext.getColor(R.color.colorGray_CB));
        }else {
            // The checkbox and these colours are reset in this branch because row views are
            // recycled, so a holder that last showed a status 5 coupon gets its normal look back.
            holder.item_select_coupon_checkbox.setVisibility(View.VISIBLE);
            holder.item_select_coupon_name.setTextColor(mContext.getColor(R.color.colorBlack));
            holder.item_select_coupon_time.setTextColor(Color.parseColor("#999999"));
            holder.item_select_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_select_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_select_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_select_coupon_full_money.setTextColor(mContext.getColor(R.color.colorGray_CB));
        }
        holder.item_select_coupon_name.setText(data.getName());
        // The threshold reads 满<amount>可用, with the full amount formatted by
        // StringUtils.moneyFormat.
        holder.item_select_coupon_full_money.setText("满"+StringUtils.moneyFormat(data.getFullMoney())+"可用");
        // Takes the first ten characters of both dates and swaps hyphens for dots, so a yyyy-MM-dd
        // prefix becomes yyyy.MM.dd; a null date, or one shorter than ten characters, throws here.
        holder.item_select_coupon_time.setText("限"+data.getStartDate().substring(0,10).replace("-",".")+"-"+data.getEndDate().substring(0,10).replace("-",".")+"使用");
        // Only type 1 is shown as a cash reduction with label1. Any other type falls to the
        // discount branch with label2, and one label is always hidden, so the two never show
        // together.
        if (data.getType() == 1) {
            //满减红包
            holder.item_select_coupon_money_tv.setText(StringUtils.moneyFormat(data.getReductionMoney()));
            holder.item_select_coupon_money_label1.setVisibility(View.VISIBLE);
            holder.item_select_coupon_money_label2.setVisibility(View.GONE);
        } else {
            //折扣活动折扣
            holder.item_select_coupon_money_tv.setText(StringUtils.moneyFormat(data.getDiscount() * 10.0));
            holder.item_select_coupon_money_label2.setVisibility(View.VISIBLE);
            holder.item_select_coupon_money_label1.setVisibility(View.GONE);
        }
        //渲染附加条件标签
        holder.item_select_coupon_other.setVisibility(View.GONE);
        holder.item_select_coupon_other_title.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(data.getOther())) {
            // The field is a comma-separated list of codes. Codes 1, 2 and 3 each add one tag in
            // list order, and any other code is skipped.
            String[] strs = data.getOther().split(",");
            StringBuffer sbuffer = new StringBuffer("");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].equals("1")) {
                    // Each tag after the first is preceded by a backspace character as its
                    // separator, so "1,3" yields 限新用户\b满减活动.
                    if (!StringUtils.isEmpty(sbuffer.toString())) {
                        sbuffer.append("\b" + "限新用户");
                    } else {
                        sbuffer.append("限新用户");
                    }
                    holder.item_select_coupon_other.setVisibility(View.VISIBLE);
                    holder.item_select_coupon_other_title.setVisibility(View.VISIBLE);
                } else if (strs[i].equals("2")) {
                    if (!StringUtils.isEmpty(sbuffer.toString())) {
                        sbuffer.append("\b" + "新客立减");
                    } else {
                        sbuffer.append("新客立减");
                    }
                    holder.item_select_coupon_other.setVisibility(View.VISIBLE);
                    holder.item_select_coupon_other_title.setVisibility(View.VISIBLE);
                } else if (strs[i].equals("3")) {
                    if (!StringUtils.isEmpty(sbuffer.toString())) {
                        sbuffer.append("\b" + "满减活动");
                    } else {
                        sbuffer.append("满减活动");
                    }
                    holder.item_select_coupon_other.setVisibility(View.VISIBLE);
                    holder.item_select_coupon_other_title.setVisibility(View.VISIBLE);
                }
            }
            // If none of the codes is recognised, the buffer stays empty and the tag text is set
            // to an empty string.
            holder.item_select_coupon_other.setText(sbuffer);
        }
        holder.select_coupon_warning1.setText("使用规则");
        // The checkbox mirrors the bean's flag. Tapping it does not write the flag back in this
        // adapter, so the owner must update isChecked and refresh.
        holder.item_select_coupon_checkbox.setOnCheckedChangeListener(null);
        if (data.isChecked()) {
            holder.item_select_coupon_checkbox.setChecked(true);
        } else {
            holder.item_select_coupon_checkbox.setChecked(false);
        }
        // Listeners are rebuilt on each bind and read getAdapterPosition at tap time, so they
        // report the row's current index. That index is NO_POSITION (-1) while the row is being
        // removed.
        holder.item_select_coupon_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_select_coupon_checkbox, holder.getAdapterPosition());
                }
            }
        });
        // Fires on any change of checked state, so a user tap on the checkbox triggers this as
        // well as the click callback above.
        holder.item_select_coupon_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(holder.item_select_coupon_checkbox, isChecked);
                }
            }
        });
        // A tap anywhere on the row root reaches the same callback as the checkbox, but passes the
        // root view so the receiver can tell the two apart.
        holder.item_select_coupon_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_select_coupon_root, holder.getAdapterPosition());
                }
            }
        });
        // The rules text also goes to the item callback, with select_coupon_warning1 as the view.
        holder.select_coupon_warning1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.select_coupon_warning1, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so rows added or removed by the owner appear once a
        // notify call is made.
        return mList.size();
    }

    /**
     * Clears every checked flag but does not notify RecyclerView, so rows keep their old look
     * until a refresh.
     */
    private void initData() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(false);
            }
        }
    }

    /**
     * Sets every bean's flag to b and skips a null or empty list; it does not redraw, so callers
     * notify afterwards.
     */
    private void initCheck(boolean b) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(b);
            }
        }
    }

    /**
     * Sets the flag at position to isChecked and redraws every row; position must lie inside the
     * list, or List.get throws.
     */
    public void setCheck(int position, boolean isChecked) {
        if (mList != null && mList.size() > 0) {
            mList.get(position).setChecked(isChecked);
            notifyDataSetChanged();
        }
    }

    /**
     * Status 5 rows have a hidden checkbox, but their flag is still set to true here.
     */
    public void selectAll() {
        initCheck(true);
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        initCheck(false);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets text, colour
     * and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_select_coupon_root;
        private TextView item_select_coupon_money_label1;
        private TextView item_select_coupon_money_label2;
        private TextView item_select_coupon_money_tv;
        private TextView item_select_coupon_money_title;
        private TextView item_select_coupon_type_label;
        private CheckBox item_select_coupon_checkbox;
        private TextView item_select_coupon_name;
        private TextView item_select_coupon_time;
        private TextView item_select_coupon_full_money;
        private TextView select_coupon_warning1;
        private TextView item_select_coupon_other;
        private TextView item_select_coupon_other_title;


        public ViewHolder(View itemView) {
            super(itemView);
            item_select_coupon_root = (RelativeLayout) itemView.findViewById(R.id.item_select_coupon_root);
            item_select_coupon_money_label1 = (TextView) itemView.findViewById(R.id.item_select_coupon_money_label1);
            item_select_coupon_money_label2 = (TextView) itemView.findViewById(R.id.item_select_coupon_money_label2);
            item_select_coupon_money_tv = (TextView) itemView.findViewById(R.id.item_select_coupon_money_tv);
            item_select_coupon_name = (TextView) itemView.findViewById(R.id.item_select_coupon_name);
            item_select_coupon_time = (TextView) itemView.findViewById(R.id.item_select_coupon_time);
            item_select_coupon_full_money = (TextView) itemView.findViewById(R.id.item_select_coupon_full_money);
            item_select_coupon_checkbox = (CheckBox) itemView.findViewById(R.id.item_select_coupon_checkbox);
            select_coupon_warning1 = (TextView) itemView.findViewById(R.id.select_coupon_warning1);
            item_select_coupon_other = (TextView) itemView.findViewById(R.id.item_select_coupon_other);
            item_select_coupon_other_title = (TextView) itemView.findViewById(R.id.item_select_coupon_other_title);
        }
    }

    /**
     * A single callback for row, checkbox and rules taps; the view argument tells them apart.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
