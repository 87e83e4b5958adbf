/*
 * Payment sheet: it lists payment types in a vertical RecyclerView with divider lines, opens the
 * mall order result screen when pay is tapped, and closes on the close icon.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderResult;
import com.mirelor.schoolhui.adapter.AdPayTypeList;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;

public class FrgPayDialog extends FrgDialog {
    private RecyclerView recyclerView;
    private TextView tvMoney;

    public static FrgPayDialog newInstance(Object model) {
        FrgPayDialog newInstance = new FrgPayDialog();
        newInstance.data = model;
        return newInstance;
    }

    //传入的实体类
    Object data;

    @Override
    public int getLayoutId() {
        return R.layout.frg_pay_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        tvMoney = findViewById(R.id.tvMoney);
        recyclerView = findViewById(R.id.recyclerView);
        // Vertical list, with a line drawn between payment types.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(activity));
        AdPayTypeList ad = new AdPayTypeList(activity);
        ad.replace(Utils.getTestList(3));
        recyclerView.setAdapter(ad);
        ad.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int posion) {
                super.onItemClick(view, posion);

            }
        });
        setOnClickListener(new int[]{R.id.ivClose, R.id.tvPay});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvPay:
                // The result screen opens without dismissing this sheet, so the sheet is still
                // there when the user comes back.
                startActivity(new Intent(activity, ActMallOrderResult.class));
                break;
        }
    }
}
