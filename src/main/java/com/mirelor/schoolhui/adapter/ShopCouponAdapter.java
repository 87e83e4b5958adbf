/*
 * Shows a shop's coupons, each with its reduction amount, its spend threshold and a collect label
 * whose text depends on status. Taps on the label go to an optional OnItemClickListener with the
 * current adapter position. The adapter changes no data itself, so the owner updates the bean's
 * status and notifies the adapter to change a label.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

/**
 * 店铺优惠券 Adapter
 */

public class ShopCouponAdapter extends RecyclerView.Adapter<ShopCouponAdapter.ViewHolder> {
    private Context mContext;
    private List<CouponListBean.DataBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private CouponListBean.DataBean data;

    public ShopCouponAdapter(Context mContext, List<CouponListBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        data = mList.get(position);
        // Both amounts go through StringUtils.moneyFormat; the threshold reads 满<amount>可用.
        holder.item_price_tv.setText(StringUtils.moneyFormat(data.getReductionMoney()));
        holder.item_price_fullMoney.setText("满" + StringUtils.moneyFormat(data.getFullMoney()) + "可用");
        // Status 1 shows 领取, 3 shows 已领 and 2 shows 抢完; any other status leaves the label's
        // existing text unchanged.
        if (data.getStatus() == 1) {
            holder.item_price_collect.setText("领取");
        } else if (data.getStatus() == 3) {
            holder.item_price_collect.setText("已领");
        } else if (data.getStatus() == 2) {
            holder.item_price_collect.setText("抢完");
        }
        // Only the label is clickable, and taps are reported whatever the status. The index comes
        // from getAdapterPosition at tap time, which is NO_POSITION (-1) while the row is being
        // removed.
        holder.item_price_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.item_price_collect, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_price_tv;
        private TextView item_price_fullMoney;
        private TextView item_price_collect;

        public ViewHolder(View itemView) {
            super(itemView);
            item_price_tv = itemView.findViewById(R.id.item_price_tv);
            item_price_fullMoney = itemView.findViewById(R.id.item_price_fullMoney);
            item_price_collect = itemView.findViewById(R.id.item_price_collect);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
