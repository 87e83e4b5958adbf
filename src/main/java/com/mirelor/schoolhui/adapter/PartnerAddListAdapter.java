/*
 * Shows invited users as rows of masked phone number and join date, filled from a list of
 * InviteRegisterRecordListBean entries held by reference. A click listener can be set directly or
 * through setItemClickListener. That method wraps the two-method OnItemClikListener so that only
 * its click method is ever called. The listener in place when a row binds is the one wired to that
 * row.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.InviteRegisterRecordListBean;

import java.util.List;

public class PartnerAddListAdapter extends RecyclerView.Adapter<PartnerAddListAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;//define interface
    private List<InviteRegisterRecordListBean.DataBean> mList;
    /**
     * Overwritten on every bind with the row being bound; it holds no meaning between binds.
     */
    private InviteRegisterRecordListBean.DataBean data;
    private Context mContext;
    private SharedPreferences sharedPreferences;

    public PartnerAddListAdapter(Context mContext, List<InviteRegisterRecordListBean.DataBean> list) {
        this.mContext = mContext;
        this.mList = list;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    //    define interface
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Passing null clears any listener. Otherwise onItemLongClik is never invoked, since the
     * wrapper forwards only clicks.
     */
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
    public PartnerAddListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_partner_add_list, parent, false);
        return new PartnerAddListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final PartnerAddListAdapter.ViewHolder holder, final int position) {
        data = mList.get(position);
        holder.item_partner_join_time.setText(data.getCreateDate());
        // Masks the middle four digits of each run of eleven digits, so 12345678901 becomes
        // 123****8901. A value with no such run is shown unchanged.
        holder.item_partner_phone.setText(data.getInviteePhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // The click handler is attached only if a listener exists at bind time, so a listener set
        // later reaches only rows bound afterwards.
        final OnItemClickListener listener = mOnItemClickListener;
        if (listener != null) {
            holder.item_partner_add_list_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than using the captured position, so
                    // the index matches the row's current place in the layout.
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onItemClick(holder.item_partner_add_list_root, layoutPosition);
                }
            });
        } else {
            holder.item_partner_add_list_root.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_partner_add_list_root;
        private TextView item_partner_phone;
        private TextView item_partner_join_time;

        public ViewHolder(View view) {
            super(view);
            // Views are looked up once per inflated row and reused across binds.
            item_partner_add_list_root = (RelativeLayout) view.findViewById(R.id.item_partner_add_list_root);
            item_partner_phone = (TextView) view.findViewById(R.id.item_partner_phone);
            item_partner_join_time = (TextView) view.findViewById(R.id.item_partner_join_time);

        }
    }

}
