/*
 * Consumption record screen that hosts a FrgConsumeRecordList and filters it by month only.
 * Tapping tvMonth opens a month picker. Its callback stores the date range, updates the label and
 * calls refresh, which passes type and the range to the fragment's reset. The back key goes to a
 * registered fragment key handler when there is one.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.frg.FrgConsumeRecordList;
import com.mirelor.schoolhui.util.DateUtils;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.UTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消费
 */
public class ActConsumeRecordList extends BAct {
    TextView tvMonth;
    List<View> viewListTime;
    TimePickerView pvTimeMoth;
    FrgConsumeRecordList frg;
    /**
     * Never changed here, so every reset sends 0.
     */
    int type = 0;
    String startDate = "";
    String endDate = "";

    @Override
    public void initView() {
        super.initView();
        setTitle("我的消费");
        tvMonth = findViewById(R.id.tvMonth);
        // The label starts at the current month while startDate and endDate stay empty until a
        // month is picked.
        tvMonth.setText(DateUtils.getNowYear() + "-" + DateUtils.getNowMonth());
        viewListTime = new ArrayList<>();
        viewListTime.add(tvMonth);
        setOnClickListener(new int[]{R.id.tvMonth});
        frg = new FrgConsumeRecordList();
        // The fragment is created once; refresh resets it in place with new filters.
        doRpFrg1(frg, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvAll:
                doClick(v, true);
                break;
            case R.id.tvMonth:
                doClick(v, false);
                break;
        }
    }

    private void doClick(View tvClick, boolean all) {
        switch (tvClick.getId()) {
            case R.id.tvMonth:
                showTimeDialog(UTime.TYPE_MONTH);
                break;
        }
    }

    private void refresh() {
        frg.reset(type, startDate, endDate);
    }

    public void showTimeDialog(int _case) {
        switch (_case) {
            case UTime.TYPE_MONTH: {
                // The picker is created lazily on the first tap and reused, keeping its last
                // selection.
                if (pvTimeMoth == null) {
                    // The lambda's startDate and endDate shadow the fields, so the assignments go
                    // through this.
                    pvTimeMoth = UTime.getTimePickerView(this, _case, (date, v, time, startDate, endDate) -> {
                        this.startDate = startDate;
                        this.endDate = endDate;
                        pvTimeMoth.setTitleText(time);
                        tvMonth.setText(time);
                        refresh();
                    });
                }
                pvTimeMoth.show();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(tag + "    keycode   =  " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the fragment handler when set. Otherwise the activity finishes and the
            // key still reaches super.onKeyDown.
            if (keydown != null) {
                Log.e(tag);
                return keydown.onFrgKeyDown(keyCode, event);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_consume_record_list;
    }
}
