/*
 * Renders a list of coupon activities as RecyclerView rows, each showing a name, a validity range,
 * a minimum spend and an amount whose form depends on the coupon type. onCreateViewHolder inflates
 * a row, the ViewHolder caches its child views, and onBindViewHolder fills them from the item at
 * that position. Status decides the colouring and which of the two collect images is shown, while
 * type decides which amount fields appear. Taps on the collect image or on the whole row go to one
 * listener set through setOnItemClickLitener, which tells them apart by the view it receives.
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

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.ShopLoadBean;

import java.util.List;

public class PopCouponAdapter extends RecyclerView.Adapter<PopCouponAdapter.ViewHolder> {
    /**
     * Stored by reference as passed in, so the caller must notify the adapter after changing the
     * list.
     */
    private List<ShopLoadBean.DataBean.CouponActivityListBean> mList;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Overwritten on every onBindViewHolder call, so it reflects the row only while that row is
     * being bound.
     */
    private ShopLoadBean.DataBean.CouponActivityListBean data;
    private SharedPreferences sharedPreferences;

    public PopCouponAdapter(Context ctx, List<ShopLoadBean.DataBean.CouponActivityListBean> voList) {
        this.mContext = ctx;
        this.mList = voList;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public PopCouponAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_pop_list, parent, false);
        return new PopCouponAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PopCouponAdapter.ViewHolder holder, int position) {
        data = mList.get(position);
        holder.item_coupon_pop_name.setText(data.getName());
        // Takes the first ten characters of each date, replaces hyphens with dots and joins start
        // and end with a hyphen, so a value beginning yyyy-MM-dd shows as yyyy.MM.dd. A date
        // string shorter than ten characters throws StringIndexOutOfBoundsException.
        holder.item_coupon_pop_time.setText(data.getStartDate().substring(0,10).replace("-",".")+"-"+
                data.getEndDate().substring(0,10).replace("-","."));
        holder.item_coupon_pop_full_money.setText("满"+data.getFullMoney()+"可用");
        // Status 1 colours the amount red and shows the collect button, status 3 shows the
        // already-collected image instead, and status 2 greys the labels, name and time without
        // changing either image.
        holder.item_coupon_pop_money_label1.setTextColor(holder.defaultLabel1Colors);
        holder.item_coupon_pop_money_label2.setTextColor(holder.defaultLabel2Colors);
        holder.item_coupon_pop_money_tv.setTextColor(holder.defaultMoneyColors);
        holder.item_coupon_pop_name.setTextColor(holder.defaultNameColors);
        holder.item_coupon_pop_time.setTextColor(holder.defaultTimeColors);
        if(data.getStatus() == 1){
            holder.item_coupon_pop_money_label1.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_pop_money_label2.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_pop_money_tv.setTextColor(mContext.getColor(R.color.colorCoupon_red));
            holder.item_coupon_pop_collect.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_hascollect.setVisibility(View.GONE);
        }else if(data.getStatus() == 3){
            holder.item_coupon_pop_collect.setVisibility(View.GONE);
            holder.item_coupon_pop_hascollect.setVisibility(View.VISIBLE);
        }else if(data.getStatus() == 2){
            holder.item_coupon_pop_money_label1.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_pop_money_label2.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_pop_name.setTextColor(mContext.getColor(R.color.colorGray_B3));
            holder.item_coupon_pop_time.setTextColor(mContext.getColor(R.color.colorGray_B3));
        }
        // Type 1 shows the reduction amount with label1, and type 2 shows the discount times ten
        // with label2. Type 3 hides the amount, the minimum-spend text and both labels, although
        // it still sets the amount text.
        if (data.getType() == 1){
            holder.item_coupon_pop_money_tv.setText(data.getReductionMoney()+"");
            holder.item_coupon_pop_money_tv.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_full_money.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_money_label1.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_money_label2.setVisibility(View.GONE);
        }else if (data.getType() == 2){
            holder.item_coupon_pop_money_tv.setText((data.getDiscount()*10)+"");
            holder.item_coupon_pop_money_tv.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_full_money.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_money_label2.setVisibility(View.VISIBLE);
            holder.item_coupon_pop_money_label1.setVisibility(View.GONE);
        }else if (data.getType() == 3) {
            holder.item_coupon_pop_money_tv.setText((data.getDiscount()*10)+"");
            holder.item_coupon_pop_money_tv.setVisibility(View.GONE);
            holder.item_coupon_pop_full_money.setVisibility(View.GONE);
            holder.item_coupon_pop_money_label2.setVisibility(View.GONE);
            holder.item_coupon_pop_money_label1.setVisibility(View.GONE);
        }
        // Reads holder.getAdapterPosition() at tap time rather than capturing position, so the
        // index follows later inserts or removals. It is RecyclerView.NO_POSITION if the row has
        // already been removed.
        holder.item_coupon_pop_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_coupon_pop_collect, holder.getAdapterPosition());
                }
            }
        });

        // Uses the same callback as the collect button, and the listener separates the two by the
        // view argument.
        holder.item_coupon_pop_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_coupon_pop_root, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up every child view once per inflated row, so binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_coupon_pop_root;
        private TextView item_coupon_pop_money_label1;
        private TextView item_coupon_pop_money_label2;
        private TextView item_coupon_pop_money_tv;
        private TextView item_coupon_pop_name;
        private TextView item_coupon_pop_time;
        private TextView item_coupon_pop_full_money;
        private ImageView item_coupon_pop_hascollect,item_coupon_pop_collect;
        private ColorStateList defaultLabel1Colors, defaultLabel2Colors, defaultMoneyColors, defaultNameColors, defaultTimeColors;
        public ViewHolder(View view) {
            super(view);
            item_coupon_pop_root = view.findViewById(R.id.item_coupon_pop_root);
            item_coupon_pop_money_label1 = view.findViewById(R.id.item_coupon_pop_money_label1);
            item_coupon_pop_money_label2 = view.findViewById(R.id.item_coupon_pop_money_label2);
            item_coupon_pop_money_tv = view.findViewById(R.id.item_coupon_pop_money_tv);
            item_coupon_pop_name = view.findViewById(R.id.item_coupon_pop_name);
            item_coupon_pop_time = view.findViewById(R.id.item_coupon_pop_time);
            item_coupon_pop_full_money = view.findViewById(R.id.item_coupon_pop_full_money);
            item_coupon_pop_hascollect = view.findViewById(R.id.item_coupon_pop_hascollect);
            item_coupon_pop_collect = view.findViewById(R.id.item_coupon_pop_collect);
            defaultLabel1Colors = item_coupon_pop_money_label1.getTextColors();
            defaultLabel2Colors = item_coupon_pop_money_label2.getTextColors();
            defaultMoneyColors = item_coupon_pop_money_tv.getTextColors();
            defaultNameColors = item_coupon_pop_name.getTextColors();
            defaultTimeColors = item_coupon_pop_time.getTextColors();
        }

    }
}
