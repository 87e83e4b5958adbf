package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * Binds task rows showing a name, a rule hint, an icon and a business-type label. Taps on the
 * label are passed to a listener supplied by the caller through setOnItemClickListener instead of
 * the base adapter's click routing. The caller receives the label view and the row's current
 * adapter position.
 */
public class AdTaskList extends BaseAdapter {
    boolean isClose;

    public AdTaskList(Object owner, boolean isClose) {
        super(owner, R.layout.item_task_list);
        this.isClose = isClose;
    }

    @Override
    public void convert(final BaseRecyclerHolder holder, final int pos) {
        Map task = (Map) getItem(pos);
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvRuleTip = holder.getView(R.id.tvRuleTip);
        final TextView tvBusinessType = holder.getView(R.id.tvBusinessType);
        setText(holder, R.id.tvName, getText(task, "name"));
        setText(holder, R.id.tvRuleTip, getText(task, "ruleTip"));

        // Codes 1, 2 and 3 each get their own label text; any other code leaves the label's text
        // unchanged by this method.
        switch (Utils.getInt(task, "businessType")) {
            case 1:
                tvBusinessType.setText("起昵称");
                break;
            case 2:
                tvBusinessType.setText("相遇");
                break;
            case 3:
                tvBusinessType.setText("相知");
                break;
        }

        Utils.displayImageRound(ivIcon, getText(task, "icon"));

        // A fresh listener is attached on every bind and replaces the one from the row's previous
        // item.
        tvBusinessType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener has been set, taps on the label are ignored.
                if (mOnItemClickListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right if rows were inserted or removed after this row was bound.
                    mOnItemClickListener.onItemClick(tvBusinessType, holder.getAdapterPosition());
                }
            }
        });


    }


    @Override
    public void onClick(View v, final int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {

        }
    }

    /**
     * Separate from the base adapter's own onItemClick, and only label taps fire it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


}
