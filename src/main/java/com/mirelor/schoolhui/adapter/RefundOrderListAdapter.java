/*
 * Lists after-sale refund records, one row per record, each holding the shop name, a status block
 * and a nested list of the order's products. onBindViewHolder maps the record's status to texts,
 * colours and the visibility of the result block and the delete button. It then builds a fresh
 * RefundListItemTAdapter for the order's detail list and installs it in the row's inner
 * RecyclerView. Taps on the details and delete buttons go to one listener set through
 * setOnItemClickLitener, which tells them apart by the view passed in.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.pojo.AfterSaleListBean;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class RefundOrderListAdapter extends RecyclerView.Adapter<RefundOrderListAdapter.ViewHolder> {
    private List<AfterSaleListBean.DataBean> mList;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private int type;
    private AfterSaleListBean.DataBean data;
    /**
     * Read once in the constructor from the private Cookie preferences, so later changes to the
     * stored value are not seen here.
     */
    private String cookie;
    private SharedPreferences sharedPreferences;
    private DeleteDialog mDeleteDialog;
    public RefundOrderListAdapter(Context ctx, List<AfterSaleListBean.DataBean> voList) {
        this.mContext = ctx;
        this.mList = voList;
        this.type = type;
        sharedPreferences = mContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        cookie = sharedPreferences.getString("cookie", "");
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public RefundOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_refund_list, parent, false);
        return new RefundOrderListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RefundOrderListAdapter.ViewHolder holder, int position) {
        // The record, its order and the order's shop must all be non-null, because the chain is
        // dereferenced without checks.
        data = mList.get(position);
        holder.item_refund_list_name.setText(data.getOrder().getShop().getName());
        // Status 1 (processing) shows only the status text and the delete button. Statuses 2 and 3
        // hide delete and reveal the result block, filled with the order total for a successful
        // refund or with the merchant's message for a refused one.
        if (data.getStatus() == 1) {
            holder.item_refund_list_status.setText("处理中");
            holder.item_refund_list_status.setTextColor(mContext.getColor(R.color.colorPrice));
            holder.item_refund_list_rl.setVisibility(View.GONE);
            holder.item_refund_list_delete.setVisibility(View.VISIBLE);
        } else if (data.getStatus() == 2) {
            holder.item_refund_list_status.setText("退款");
            holder.item_refund_list_status.setTextColor(mContext.getColor(R.color.colorBlack));
            holder.item_refund_list_status1.setText("退款成功");
            holder.item_refund_list_content.setText("退款¥" + data.getOrder().getTotalPrice());
            holder.item_refund_list_rl.setVisibility(View.VISIBLE);
            holder.item_refund_list_delete.setVisibility(View.GONE);
        }else if (data.getStatus()==3){
            holder.item_refund_list_status.setText("退款失败");
            holder.item_refund_list_status.setTextColor(mContext.getColor(R.color.colorBlack));
            holder.item_refund_list_status1.setText("退款失败");
            // An empty merchant message falls back to a fixed refusal text, so a status 3 row
            // always has result content.
            if (!StringUtils.isEmpty(data.getMerchantContent())){
                holder.item_refund_list_content.setText(data.getMerchantContent());
            }else {
                holder.item_refund_list_content.setText("商家已拒绝退款");
            }
            holder.item_refund_list_rl.setVisibility(View.VISIBLE);
            holder.item_refund_list_delete.setVisibility(View.GONE);
        }

        // A new inner adapter and layout manager are created on every bind and replace whatever
        // the recycled holder held, so the nested list always matches this record's order details.
        RefundListItemTAdapter adapter = new RefundListItemTAdapter(mContext, R.layout.item_refund_list_item, data.getOrder().getOrderDetailList());

        holder.item_refund_list_rv.setLayoutManager(Utils.getLinearLayoutManagerV(mContext));
        holder.item_refund_list_rv.setAdapter(adapter);


        // Pass touches on the inner list through to the item layout
        holder.item_refund_list_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the outer layout consumes the event, the inner RecyclerView's own touch
                // handling is skipped, because returning true from onTouch bypasses it.
                return holder.item_refund_list_layout.onTouchEvent(motionEvent);
            }
        });
        // The position is looked up at tap time through getAdapterPosition, so it stays correct
        // after the list shifts. Details and delete share one callback.
        holder.item_refund_list_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_refund_list_details, holder.getAdapterPosition());
                }
            }
        });
        holder.item_refund_list_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_refund_list_delete, holder.getAdapterPosition());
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
     * Caches the row's child views once; any id missing from item_refund_list leaves its field
     * null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_refund_list_layout, item_refund_list_rl;
        private TextView item_refund_list_name, item_refund_list_status, item_refund_list_status1, item_refund_list_content;
        private RecyclerView item_refund_list_rv;
        private BorderLabelTextView item_refund_list_details, item_refund_list_delete;

        public ViewHolder(View view) {
            super(view);
            item_refund_list_layout = view.findViewById(R.id.item_refund_list_layout);
            item_refund_list_rl = view.findViewById(R.id.item_refund_list_rl);
            item_refund_list_name = view.findViewById(R.id.item_refund_list_name);
            item_refund_list_status = view.findViewById(R.id.item_refund_list_status);
            item_refund_list_status1 = view.findViewById(R.id.item_refund_list_status1);
            item_refund_list_content = view.findViewById(R.id.item_refund_list_content);
            item_refund_list_rv = view.findViewById(R.id.item_refund_list_rv);
            item_refund_list_details = view.findViewById(R.id.item_refund_list_details);
            item_refund_list_delete = view.findViewById(R.id.item_refund_list_delete);

        }

    }
}
