/*
 * Renders CouponListBean.DataBean coupons into item_coupon_shop_list rows: name, reduction amount,
 * spend threshold excluding postage, validity dates, and either a claim button or a status image.
 * onBindViewHolder fills each row and wires two click targets to one optional OnItemClickLitener,
 * reporting the row's position at tap time. The caller's list is kept by reference, so
 * getItemCount reflects later changes to it.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class CouponShopAdapter extends RecyclerView.Adapter<CouponShopAdapter.ViewHolder> {

    private Context mContext;
    private List<CouponListBean.DataBean> mList;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the coupon most recently bound, used only inside onBindViewHolder right after being
     * assigned.
     */
    private CouponListBean.DataBean data;

    public CouponShopAdapter(Context mContext, List<CouponListBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_shop_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        data = mList.get(i);
        holder.item_cslist_name.setText(data.getName());
        // The reduction amount is shown for every coupon, whatever its type.
        holder.item_cslist_reduction.setText(StringUtils.moneyFormat(Double.valueOf(data.getReductionMoney())));
        holder.item_cslist_full.setText("满" + StringUtils.moneyFormat(Double.valueOf(data.getFullMoney())) + "可用（不包含邮费）");
        // Shows only the first ten characters of the start and end dates, joined by the "to" text.
        holder.item_cslist_endDate.setText("使用限制" + data.getStartDate().substring(0, 10) + "至" + data.getEndDate().substring(0, 10));

        // Status 1 shows the claim button. Status 2 swaps in the sold-out image. Every other
        // value, including 3, is treated as already claimed. Each branch sets the visibility of
        // both views, so a recycled row never keeps the previous coupon's button state.
        if (data.getStatus() == 1) {
            //可以领取
            holder.item_cslist_collect.setVisibility(View.VISIBLE);
            holder.item_cslist_hascollect.setVisibility(View.GONE);
        } else if (data.getStatus() == 2) {
            //已领完
            holder.item_cslist_hascollect.setImageResource(R.mipmap.item_coupon_pop_none);
            holder.item_cslist_collect.setVisibility(View.GONE);
            holder.item_cslist_hascollect.setVisibility(View.VISIBLE);
        } else {
            //已领取
            holder.item_cslist_hascollect.setImageResource(R.mipmap.item_coupon_pop_hascollect);
            holder.item_cslist_collect.setVisibility(View.GONE);
            holder.item_cslist_hascollect.setVisibility(View.VISIBLE);
        }
        // Listeners are reinstalled on each bind and read getAdapterPosition when tapped, so the
        // position stays correct after items move. The view argument tells the caller whether the
        // claim button or the row was tapped.
        holder.item_cslist_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_cslist_collect, holder.getAdapterPosition());
                }
            }
        });

        holder.item_cslist_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_cslist_root, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up all row views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_cslist_root;
        private TextView item_cslist_name;
        private TextView item_cslist_reduction;
        private TextView item_cslist_full;
        private TextView item_cslist_endDate;
        private ImageView item_cslist_collect;
        private ImageView item_cslist_hascollect;

        public ViewHolder(View view) {
            super(view);
            item_cslist_root = view.findViewById(R.id.item_cslist_root);
            item_cslist_name = view.findViewById(R.id.item_cslist_name);
            item_cslist_reduction = view.findViewById(R.id.item_cslist_reduction);
            item_cslist_full = view.findViewById(R.id.item_cslist_full);
            item_cslist_endDate = view.findViewById(R.id.item_cslist_endDate);
            item_cslist_collect = view.findViewById(R.id.item_cslist_collect);
            item_cslist_hascollect = view.findViewById(R.id.item_cslist_hascollect);
        }
    }
}
