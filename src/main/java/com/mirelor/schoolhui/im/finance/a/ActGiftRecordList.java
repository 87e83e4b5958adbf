/*
 * Gift record screen that hosts a FrgGiftRecordList and filters it by month. tvMonth is the only
 * registered click target; it opens a month picker whose callback saves the date range, relabels
 * the chip and calls refresh. refresh passes type and the range to the fragment's reset. The back
 * key is routed to a fragment key handler when one is set.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.frg.FrgGiftRecordList;
import com.mirelor.schoolhui.util.DateUtils;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.UTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物
 */
public class ActGiftRecordList extends BAct {
    TextView tvMonth;
    List<View> viewListTime;
    TimePickerView pvTimeMoth;
    FrgGiftRecordList frg;
    /**
     * Stays 0 throughout and is sent with each reset.
     */
    int type = 0;
    String startDate = "";
    String endDate = "";

    @Override
    public void initView() {
        super.initView();
        setTitle("我的礼物");
        tvMonth = findViewById(R.id.tvMonth);
        // Shows the current month at start, although no range is sent until the picker returns
        // one.
        tvMonth.setText(DateUtils.getNowYear() + "-" + DateUtils.getNowMonth());
        viewListTime = new ArrayList<>();
        viewListTime.add(tvMonth);
        setOnClickListener(new int[]{R.id.tvMonth});
        frg = new FrgGiftRecordList();
        doRpFrg1(frg, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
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
                // Built on the first tap and cached in pvTimeMoth, so later taps reopen the same
                // picker.
                if (pvTimeMoth == null) {
                    // The callback's startDate and endDate shadow the fields, hence the explicit
                    // this on the assignments.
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
            // A registered fragment handler decides the back key. Without one the activity
            // finishes, then super.onKeyDown still runs.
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
        return R.layout.act_gift_record_list;
    }
}
