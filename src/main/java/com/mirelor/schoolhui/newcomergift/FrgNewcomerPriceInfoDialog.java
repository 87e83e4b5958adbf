/*
 * Bottom dialog that shows the newcomer price explanation kept in Key.newcomer_activity_info,
 * which FrgNewcomerActivityList fills from its page response. If that page has not loaded yet, the
 * dialog shows whatever the static field held before, and tvOk closes it.
 */
package com.mirelor.schoolhui.newcomergift;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgBottomDialog;
import com.mirelor.schoolhui.util.Key;

public class FrgNewcomerPriceInfoDialog extends FrgBottomDialog{
    @Override
    public void initView() {
        super.initView();
        setTitle("新人价说明");
        TextView tvInfo = findViewById(R.id.tvInfo);
        tvInfo.setText(Key.newcomer_activity_info);
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvOk:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_newcomer_price_info_dialog;
    }
}
