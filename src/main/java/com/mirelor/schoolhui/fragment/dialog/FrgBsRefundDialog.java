/*
 * Single-choice dialog that lists fixed options chosen by type. Type 1 lists refund reasons, type
 * 2 lists the goods' received status, and type 3 lists reasons for refusing. The options go into
 * an AdSingleBsChoice adapter, either the one passed in or a new one. Tapping a row marks it as
 * selected. The confirm button dismisses the dialog and passes the selected string to the caller's
 * listener as a tag on the clicked view. Any other type leaves the adapter's current items and the
 * title from the layout unchanged.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSingleBsChoice;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FrgBsRefundDialog extends FrgDialog {


    private RecyclerView recyclerView;
    private TextView tvTitle;
    AdSingleBsChoice adapter;
    View.OnClickListener clickListener;
    int type;
    Object data;

    public static FrgBsRefundDialog newInstance(AdSingleBsChoice adapter, View.OnClickListener clickListener, int type) {
        FrgBsRefundDialog frg = new FrgBsRefundDialog();
        frg.adapter = adapter;
        frg.clickListener = clickListener;
        frg.type = type;
        return frg;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(activity));

        // A null adapter from newInstance is replaced by a new one built on the activity.
        if (adapter == null) {
            adapter = new AdSingleBsChoice(activity);
        }
        // Each case sets the title and loads its fixed option list into the adapter. For example,
        // type 2 offers "未收到货" and "已收到货".
        switch (type) {
            case 1:
                tvTitle.setText("请选择退款原因");
                List<String> list = new ArrayList<>();
                list.add("商品质量问题");
                list.add("商品与描述不符");
                list.add("卖家发错货");
                list.add("收到商品有破损/缺少");
                list.add("其他");
                adapter.replace(list);
                break;
            case 2:
                List<String> list2 = new ArrayList<>();
                list2.add("未收到货");
                list2.add("已收到货");
                adapter.replace(list2);
                tvTitle.setText("请选择商品状态");
                break;

            case 3:
                List<String> list3 = new ArrayList<>();
                list3.add("已发货不退款");
                list3.add("与买家协商一致");
                list3.add("买家责任");
                list3.add("其他");
                adapter.replace(list3);
                tvTitle.setText("拒绝原因");
                break;
        }
        // Tapping a row only moves the selection. Nothing is reported until tvPay is pressed.
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                super.onItemClick(v, position);
                adapter.setSelect(position);

            }
        });
        recyclerView.setAdapter(adapter);

        // Both ids must exist in this layout, because the base lookup does not check for null.
        setOnClickListener(R.id.ivClose, R.id.tvPay);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_bs_refund_dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvPay:
                // The dialog is dismissed before the listener runs. The listener reads the choice
                // from v.getTag(R.id.item_data).
                dismiss();
                if (clickListener != null) {
                    // The tag holds whatever adapter.getSelectedString() returns when tvPay is
                    // pressed.
                    v.setTag(R.id.item_data, adapter.getSelectedString());
                    clickListener.onClick(v);
                }
                break;
        }
    }

}
