/*
 * Shows each coupon of an order as a RecyclerView row, and sends clicks on its checkbox, its row
 * and its rules text to listeners that the owner registers. onBindViewHolder turns a
 * CouponListBean into display text. Status 5 greys the row and hides the checkbox. Type 1 shows a
 * fixed reduction, while other types show the discount times ten. The comma-separated other field
 * becomes one line of rule labels. The checked flag lives on the beans in mList, which the owner
 * shares, so setCheck, selectAll and unSelectAll change those beans and then call
 * notifyDataSetChanged to redraw every row from them.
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
import com.mirelor.schoolhui.pojo.OrderActivityInfo;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class SelectCouponAdapter extends RecyclerView.Adapter<SelectCouponAdapter.ViewHolder> {

    /**
     * Receives clicks on the checkbox, the row root and the rules text, which it tells apart by
     * the View passed in. It may stay null, and then these clicks do nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Receives the new state of a row's checkbox whenever it changes. Only the CompoundButton and
     * the boolean are passed, never the row position.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private Context mContext;
    private List<OrderActivityInfo.DataBean.CouponListBean> mList;
    /**
     * Holds the bean of the row bound most recently and is overwritten on every bind, so the click
     * handlers rely on the holder's position rather than on this field.
     */
    private OrderActivityInfo.DataBean.CouponListBean data;
    private SharedPreferences sharedPreferences;


    /**
     * The list is kept by reference, not copied, so checked flags set here are visible to the
     * caller, and the caller's later changes show after a notify call.
     */
    public SelectCouponAdapter(Context context, List<OrderActivityInfo.DataBean.CouponListBean> list) {
        this.mContext = context;
        this.mList = list;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_select_coupon_root;
        private TextView item_select_coupon_money_label1;
        private TextView item_select_coupon_money_label2;
        private TextView item_select_coupon_money_tv;
        private TextView item_select_coupon_money_title;
        private TextView item_select_coupon_type_label;
        private TextView item_select_coupon_name;
        private TextView item_select_coupon_full_money;
        private TextView item_select_coupon_time;
        private TextView item_select_coupon_other;//优惠规则描述
        private TextView item_select_coupon_other_title;//优惠规则标题
        private CheckBox item_select_coupon_checkbox;
        private TextView select_coupon_warning1;


        public ViewHolder(View itemView) {
            super(itemView);
            item_select_coupon_root = itemView.findViewById(R.id.item_select_coupon_root);
            item_select_coupon_money_label1 = itemView.findViewById(R.id.item_select_coupon_money_label1);
            item_select_coupon_money_label2 = itemView.findViewById(R.id.item_select_coupon_money_label2);
            item_select_coupon_money_tv = itemView.findViewById(R.id.item_select_coupon_money_tv);
            item_select_coupon_name = itemView.findViewById(R.id.item_select_coupon_name);
            item_select_coupon_time = itemView.findViewById(R.id.item_select_coupon_time);
            item_select_coupon_full_money = itemView.findViewById(R.id.item_select_coupon_full_money);
            item_select_coupon_checkbox = itemView.findViewById(R.id.item_select_coupon_checkbox);
            select_coupon_warning1 = itemView.findViewById(R.id.select_coupon_warning1);
            item_select_coupon_other = itemView.findViewById(R.id.item_select_coupon_other);
            item_select_coupon_other_title = itemView.findViewById(R.id.item_select_coupon_other_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载每一个item的布局
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_select_coupon_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position must be below mList.size(), since get is called without a check.
        data = mList.get(position);
        // Status 5 marks a coupon that cannot be picked, so its checkbox is hidden and its texts
        // are grey. Both branches set the checkbox visibility and the colours because a holder is
        // reused for different rows.
        if (data.getStatus() == 5) {
            holder.item_select_coupon_checkbox.setVisibility(View.GONE);
            holder.item_select_coupon_name.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_time.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorGray_CB));
            holder.item_select_coupon_full_money.setTextColor(mContext.getColor(R.color.colorGray_CB));
        } else {
            holder.item_select_coupon_checkbox.setVisibility(View.VISIBLE);
            holder.item_select_coupon_name.setTextColor(mContext.getColor(R.color.colorBlack));
            holder.item_select_coupon_time.setTextColor(Color.parseColor("#999999"));
            holder.item_select_coupon_money_label1.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_select_coupon_money_label2.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_select_coupon_money_tv.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_select_coupon_full_money.setTextColor(mContext.getColor(R.color.colorGray_CB));
        }
        holder.item_select_coupon_name.setText(data.getName());
        // The threshold goes through Double.valueOf and StringUtils.moneyFormat before it is
        // wrapped as 满…可用.
        holder.item_select_coupon_full_money.setText("满" + StringUtils.moneyFormat(Double.valueOf(data.getFullMoney())) + "可用");
        // Takes the first ten characters of each date, which is the yyyy-MM-dd part, and turns the
        // dashes into dots. Both dates must be at least ten characters long, or substring throws.
        holder.item_select_coupon_time.setText("限" + data.getStartDate().substring(0, 10).replace("-", ".") + "-" +
                data.getEndDate().substring(0, 10).replace("-", ".") + "使用");

        // Type 1 shows a fixed reduction next to label1. Any other type is treated as a rate and
        // shown next to label2; for example, a discount of 0.85 becomes 8.5.
        if (data.getType() == 1) {
            holder.item_select_coupon_money_tv.setText(StringUtils.moneyFormat(Double.valueOf(data.getReductionMoney())));
            holder.item_select_coupon_money_label1.setVisibility(View.VISIBLE);
            holder.item_select_coupon_money_label2.setVisibility(View.GONE);
        } else {
            holder.item_select_coupon_money_tv.setText(StringUtils.moneyFormat(Double.valueOf(data.getDiscount() * 10.0)));
            holder.item_select_coupon_money_label2.setVisibility(View.VISIBLE);
            holder.item_select_coupon_money_label1.setVisibility(View.GONE);
        }

        // Each recognised code among the comma-separated values adds one label, with \b between
        // labels after the first. For example, "1,3" gives 限新用户\b满减活动. Codes other than 1, 2 and 3
        // add nothing, and the rule views are made visible only when at least one code matches.
        holder.item_select_coupon_other.setVisibility(View.GONE);
        holder.item_select_coupon_other_title.setVisibility(View.GONE);
        holder.item_select_coupon_other.setText("");
        if (!StringUtils.isEmpty(data.getOther())) {
            String[] other = data.getOther().split(",");
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < other.length; i++) {
                if (other[i].equals("1")) {
                    if (!StringUtils.isEmpty(sb.toString())) {
                        sb.append("\b限新用户");
                    } else {
                        sb.append("限新用户");
                    }
                    holder.item_select_coupon_other.setVisibility(View.VISIBLE);
                    holder.item_select_coupon_other_title.setVisibility(View.VISIBLE);
                } else if (other[i].equals("2")) {
                    if (!StringUtils.isEmpty(sb.toString())) {
                        sb.append("\b新客立减");
                    } else {
                        sb.append("新客立减");
                    }
                    holder.item_select_coupon_other.setVisibility(View.VISIBLE);
                    holder.item_select_coupon_other_title.setVisibility(View.VISIBLE);
                } else if (other[i].equals("3")) {
                    if (!StringUtils.isEmpty(sb.toString())) {
                        sb.append("\b满减活动");
                    } else {
                        sb.append("满减活动");
                    }
                    holder.item_select_coupon_other.setVisibility(View.VISIBLE);
                    holder.item_select_coupon_other_title.setVisibility(View.VISIBLE);
                }

            }
            holder.item_select_coupon_other.setText(sb);
        }
        

        holder.select_coupon_warning1.setText("使用规则");
        // The tick is restored from the bean so that a reused holder does not keep the previous
        // row's state.
        holder.item_select_coupon_checkbox.setOnCheckedChangeListener(null);
        if (data.isChecked()) {
            holder.item_select_coupon_checkbox.setChecked(true);
        } else {
            holder.item_select_coupon_checkbox.setChecked(false);
        }


        // The click handlers read getAdapterPosition at click time, so they report the row's
        // current position even if items moved after binding. It is RecyclerView.NO_POSITION if
        // the row is being removed.
        holder.item_select_coupon_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当你在回调方法中定义的形参不是面向的类型，而是View或者是更方便我去操作的类型，我们可以直接把View赋值给实例化后的布局
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_select_coupon_checkbox, holder.getAdapterPosition());
                }
            }
        });

        // Only the view and its new state are forwarded, so the owner must work out which row
        // changed some other way.
        holder.item_select_coupon_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(holder.item_select_coupon_checkbox, isChecked);
                }
            }
        });

        holder.item_select_coupon_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当你在回调方法中定义的形参不是面向的类型，而是View或者是更方便我去操作的类型，我们可以直接把View赋值给实例化后的布局
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_select_coupon_root, holder.getAdapterPosition());
                }
            }
        });

        // The rules text passes itself as the view. This lets the owner tell it apart from a
        // checkbox click or a row click at the same position.
        holder.select_coupon_warning1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.select_coupon_warning1, holder.getAdapterPosition());
                }
            }
        });
    }


    /**
     * 作用：获得在Adapter外获得mList的长度<br/>
     * 返回值：mList的长度<br/>
     */
    public int getItemCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return mList.size();
    }

    /**
     * 初始化是否勾选
     */
    private void initData() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(false);
            }
        }
    }

    /**
     * 初始化全选或全不选
     */
    private void initCheck(boolean input) {
        // Sets every bean's checked flag to input. A null or empty list is left alone.
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(input);
            }
        }
    }

    /**
     * 按 isCheck 设置第 p 项的勾选并刷新列表
     *
     * @param p
     * @param isCheck
     */
    public void setCheck(int p, boolean isCheck) {
        // Sets item p's checked flag to isCheck and redraws all rows. p must be a valid index
        // whenever the list is non-empty.
        if (mList != null && mList.size() > 0) {
            mList.get(p).setChecked(isCheck);
            notifyDataSetChanged();
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Marks every coupon checked, then redraws all rows so that each checkbox matches its
        // bean.
        initCheck(true);
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        initCheck(false);
        notifyDataSetChanged();
    }
}
