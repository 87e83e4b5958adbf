/*
 * Binds nickname requests to rows. The nickname comes from a JSON string stored in the item's mark
 * field, and status 1, 2 or 3 decides whether the row shows a status label or accept and reject
 * buttons. Button taps go to an external OnItemClickListener, which receives the tapped button
 * view and the row's current adapter position.
 */
package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdGiveNickName extends BaseAdapter {
    boolean isClose;

    public AdGiveNickName(Object owner,boolean isClose) {
        super(owner, R.layout.item_give_nick_name);
        this.isClose=isClose;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

        Map<String, Object> itemData = (Map<String, Object>) getItem(position);
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvActionStatus = (TextView) holder.getView(R.id.tvActionStatus);
        TextView tvActionOk = (TextView) holder.getView(R.id.tvActionOk);
        TextView tvActionNo = (TextView) holder.getView(R.id.tvActionNo);


        // mark is JSON text nested inside the item, so it is parsed into its own map before
        // nickname is read.
        Map<String, Object> mark = Utils.getResponseMap(getText(itemData, "mark"));
        setText(holder, R.id.tvName, getText(mark, "nickname"));

        // Statuses other than 1, 2 and 3 change no visibility, so a recycled row keeps whatever
        // the previous bind set.
        int status = Utils.getInt(itemData, "status");
        //1.待通过 2.已接受 3.已拒绝
        switch (status) {
            case 1:{

                // A pending request whose accountId is another account gets the accept and reject
                // buttons. If the accountId matches Key.accountId, only the 待通过 label is shown.
                if (!getText(itemData, "accountId").equals(Key.accountId)){
                    tvActionStatus.setVisibility(View.GONE);
                    tvActionOk.setVisibility(View.VISIBLE);
                    tvActionNo.setVisibility(View.VISIBLE);
                }else {
                    tvActionStatus.setText("待通过");
                    tvActionStatus.setVisibility(View.VISIBLE);
                    tvActionStatus.setBackgroundResource(R.drawable.all_round_action_status_ok);
                    tvActionOk.setVisibility(View.GONE);
                    tvActionNo.setVisibility(View.GONE);
                }


            }
            break;
            case 2: {
                tvActionStatus.setVisibility(View.VISIBLE);
                tvActionStatus.setBackgroundResource(R.drawable.all_round_action_status_ok);
                tvActionStatus.setText("已接受");
                tvActionOk.setVisibility(View.GONE);
                tvActionNo.setVisibility(View.GONE);
            }
            break;
            case 3: {
                tvActionStatus.setVisibility(View.VISIBLE);
                tvActionStatus.setBackgroundResource(R.drawable.all_round_action_status_no);
                tvActionStatus.setText("已拒绝");
                tvActionOk.setVisibility(View.GONE);
                tvActionNo.setVisibility(View.GONE);
            }
            break;
        }

        // Click handlers are set again on every bind. getAdapterPosition is read when the click
        // happens, not when the row is bound, so the position reported is where the row is now.
        tvActionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnItemClickListener is called, taps on these buttons do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(tvActionOk, holder.getAdapterPosition());
                }
            }
        });
        tvActionNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(tvActionNo, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onClick(View rootView, int position) {
        super.onClick(rootView, position);
        int id = rootView.getId();

    }

    //define interface
    public interface OnItemClickListener {
        /**
         * The view argument is the tapped button itself (tvActionOk or tvActionNo), so the caller
         * tells accept from reject by comparing views.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Shared by every row's button handlers; replacing it changes the target for all rows already
     * bound.
     */
    private AdGiveNickName.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdGiveNickName.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
