/*
 * Shows the people who registered through an invitation, one row per record with the registration
 * day and a masked phone number. The caller owns the list passed in; the adapter keeps that
 * reference and reads it on every bind and count, so changes to it show once the adapter is
 * notified. A click listener, if one is set before rows are bound, is attached to each row's root
 * view and receives the holder's current layout position.
 */
package com.mirelor.schoolhui.fragment.mallaskihelp;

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

public class AdAskingInvite extends RecyclerView.Adapter<AdAskingInvite.ViewHolder> {

    private List<InviteRegisterRecordListBean.DataBean> mList;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the record of the row bound last; every bind overwrites it, and it is only read inside
     * onBindViewHolder.
     */
    private InviteRegisterRecordListBean.DataBean data;

    public AdAskingInvite(Context context, List<InviteRegisterRecordListBean.DataBean> list) {
        mContext = context;
        mList = list;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    //回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    // 创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_asking_invite, parent, false);
        return new ViewHolder(view);
    }

    // 绑定ViewHolder，获取控件、设置属性
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        data = mList.get(position);
        // Keeps only the first ten characters of the registration date string, so the string must
        // be at least that long or substring throws.
        holder.item_partner_join_time.setText(data.getRegisterDate().substring(0, 10));
        // Masks the middle four of eleven consecutive digits, so 13812345678 becomes 138****5678;
        // a number without such a run is shown unchanged.
        holder.item_partner_phone.setText(data.getInviteePhone()
                .replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        // Rows bound while no listener is set get no click handler, so the listener must be set
        // before binding.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.item_partner_add_list_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the bound one, so the reported
                    // index stays right after items move.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.item_partner_add_list_root, position);
                }
            });

        }
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so a null list throws here.
        return mList.size();
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_partner_add_list_root;
        private TextView item_partner_phone;
        private TextView item_partner_join_time;

        public ViewHolder(View view) {
            super(view);

            item_partner_add_list_root = (RelativeLayout) view.findViewById(R.id.item_partner_add_list_root);
            item_partner_phone = (TextView) view.findViewById(R.id.item_partner_phone);
            item_partner_join_time = (TextView) view.findViewById(R.id.item_partner_join_time);


        }
    }


    public interface OnItemClikListener {
        void onItemClik(View v, int position);

        void onItemLongClik(View v, int position);
    }

    public void setItemClickListener(final OnItemClikListener listener) {
        this.mOnItemClickListener = listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClik(view, position);
            }
        };
    }
}
