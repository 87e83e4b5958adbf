/*
 * Shows invite records grouped into sections, one row per inner list. Each row has a heading cut
 * from its first record's creation date, a head count, and a nested PartnerAddListAdapter for the
 * group's records. The constructor's number is the expected total of records across all groups.
 * The last row shows its count only when the records in all groups add up to that total.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.InviteRegisterRecordListBean;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class PartnerListAdapter extends RecyclerView.Adapter<PartnerListAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;//define interface
    private List<List<InviteRegisterRecordListBean.DataBean>> mList;
    private List<InviteRegisterRecordListBean.DataBean> data;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private PartnerAddListAdapter mPartnerAddListAdapter;
    /**
     * Expected total record count, compared against the summed group sizes when the last row
     * binds.
     */
    private int countNumber;
    /**
     * Recomputed on every bind as the sum of all group sizes; only its value during the last row's
     * bind is used.
     */
    private int flag;

    public PartnerListAdapter(Context mContext, List<List<InviteRegisterRecordListBean.DataBean>> list, int number) {
        this.mContext = mContext;
        this.mList = list;
        this.countNumber = number;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    //    define interface
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(final OnItemClikListener listener) {
        if (listener == null) {
            mOnItemClickListener = null;
            return;
        }
        mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClik(view, position);
            }
        };
    }

    public interface OnItemClikListener {
        void onItemClik(View view, int position);

        void onItemLongClik(View view, int position);
    }

    //    implement RecyclerView method
    @Override
    public PartnerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_partner_list, parent, false);
        return new PartnerListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final PartnerListAdapter.ViewHolder holder, final int position) {
        data = mList.get(position);
        // Each group must hold at least one record, and that record's creation date must have at
        // least seven characters; the heading keeps only those seven.
        holder.tvTime.setText(data.get(0).getCreateDate().substring(0,7));
        flag = 0;
        for (int i = 0; i < mList.size(); i++) {
            flag = flag + mList.get(i).size();
        }
        Log.i("tyy0824",data.size()+" "+position+"   flag="+flag);
        // Only the last row is conditional. With groups of 3 and 2 and an expected total of 5, it
        // shows 2人, but with an expected total of 8 its count is hidden. Every other row always
        // shows its group size.
        if (mList.size() - position == 1) {
            if (flag == countNumber) {
                holder.tvNumber.setVisibility(View.VISIBLE);
                holder.tvNumber.setText(data.size() + "人");
            } else {
                holder.tvNumber.setVisibility(View.GONE);
            }

        } else {
            holder.tvNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setText(data.size() + "人");
        }

        holder.rvPartner.setLayoutManager(Utils.getLinearLayoutManagerV(mContext));
        // A new inner adapter is built on every bind over the group list itself, with no click
        // listener set on it.
        mPartnerAddListAdapter = new PartnerAddListAdapter(mContext, data);
        holder.rvPartner.setAdapter(mPartnerAddListAdapter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(view, pos);
                }
            }
        });
        // Returning true consumes every touch that reaches the inner list itself, so the inner
        // list's own touch handling, including scrolling, never runs.
        holder.rvPartner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvPartner;
        private TextView tvTime;
        private TextView tvNumber;

        public ViewHolder(View view) {
            super(view);
            rvPartner = (RecyclerView) view.findViewById(R.id.rvPartner);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);

        }
    }
}
