/*
 * Single-choice dialog, placed at the bottom by default, for an after-sale request. Type 1 lists
 * refund reasons and type 2 lists whether the goods arrived; tvPay hands the chosen text back to
 * the caller's listener.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSingleChoice;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FrgMallRefundDialog extends FrgDialog {
    private RecyclerView recyclerView;
    private TextView tvTitle;
    View.OnClickListener clickListener;
    AdSingleChoice adapter;
    /**
     * Any value other than 1 or 2 leaves the title and the adapter's existing items untouched.
     */
    int type;//1退款原因    2商品状态

    public static FrgMallRefundDialog newInstance(AdSingleChoice adapter, View.OnClickListener clickListener, int type) {
        FrgMallRefundDialog dialog = new FrgMallRefundDialog();
        dialog.adapter = adapter;
        dialog.clickListener = clickListener;
        dialog.type = type;
        return dialog;
    }

    Object data;

    @Override
    protected void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(activity));
        // A caller-supplied adapter is used as it is; otherwise a new one is created here.
        if (adapter == null) {
            adapter = new AdSingleChoice(activity);
        }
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
        }
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Records the tapped position in the adapter so getSelectedString can return it
                // when the user confirms.
                FrgMallRefundDialog.this.adapter.setSelect(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Both buttons go through the base class's fast-click filter before onClick runs.
        setOnClickListener(R.id.ivClose, R.id.tvPay);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvPay:
                // The dialog is dismissed before the callback runs. The chosen text travels as the
                // view's tag under R.id.item_data, and the listener must read it from there.
                dismiss();
                if (clickListener != null) {
                    view.setTag(R.id.item_data, adapter.getSelectedString());
                    clickListener.onClick(view);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_mall_refund_dialog;
    }
}
