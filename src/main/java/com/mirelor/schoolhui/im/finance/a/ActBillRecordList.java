/*
 * Wallet screen that hosts a FrgBillRecordList and filters it by capital category and by month.
 * The tvAll chip opens a category dialog and the tvMonth chip opens a month picker. Each picker
 * stores its choice in the shared userCapitalCateId, startDate and endDate fields, then calls
 * refresh, which passes every filter to the fragment's reset together. The back key goes to a
 * registered fragment key handler when there is one.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.finance.f.FrgImCapitalCateDialog;
import com.mirelor.schoolhui.im.frg.FrgBillRecordList;
import com.mirelor.schoolhui.util.DateUtils;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.UTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 钱包
 */
public class ActBillRecordList extends BAct {
    TextView tvAll;
    TextView tvMonth;
    List<View> viewList;
    List<View> viewListTime;
    TimePickerView pvTimeDay;
    TimePickerView pvTimeMoth;
    FrgBillRecordList frg;
    boolean isFromAll;
    /**
     * Set to 0 whenever the category chip is tapped and sent to the fragment with each reset.
     */
    int type = 0;
    /**
     * Start and end of the picked month's range; both stay empty until the picker first returns.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Chosen category id, empty until the dialog returns one, and handed back to the dialog each
     * time it opens.
     */
    String userCapitalCateId = "";

    @Override
    public void initView() {
        super.initView();
        setTitle("我的钱包");
        tvAll = findViewById(R.id.tvAll);
        tvMonth = findViewById(R.id.tvMonth);
        // The label shows the current month from the start, but no date range is stored until the
        // picker is used.
        tvMonth.setText(DateUtils.getNowYear() + "-" + DateUtils.getNowMonth());
        viewList = new ArrayList<>();
        viewListTime = new ArrayList<>();
        viewList.add(tvAll);
        viewListTime.add(tvMonth);
        setOnClickListener(new int[]{R.id.tvAll, R.id.tvMonth});
        frg = new FrgBillRecordList();
        // The list fragment is created once and kept in frg, so later filter changes reset it
        // rather than replacing it.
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

    /**
     * Marks only the tapped chip as selected within its group, then opens the matching picker.
     */
    private void doClick(View tvClick, boolean all) {
        List<View> views = all ? viewList : viewListTime;
        for (View v : views) {
            v.setSelected(tvClick.getId() == v.getId());
        }
        switch (tvClick.getId()) {
            case R.id.tvAll: {
                type = 0;
                FrgImCapitalCateDialog mDialog = FrgImCapitalCateDialog.newInstance(userCapitalCateId, new FrgImCapitalCateDialog.DialogBtnClickListener() {
                    @Override
                    public void onSelected(Map map) {
                        // The dialog reports its choice through onSelected. The map's id and name
                        // update the filter and the chip label before the list reloads.
                        userCapitalCateId = getText(map, "userCapitalCateId");
                        tvAll.setText(getText(map, "name"));
                        refresh();
                    }
                });
                mDialog.show(fm, "cate");
            }
            break;
            case R.id.tvMonth: {
                showTimeDialog(UTime.TYPE_MONTH);
            }
            break;
        }
    }

    private void refresh() {
        frg.reset(type, startDate, endDate, userCapitalCateId);
    }

    public void showTimeDialog(int _case) {
        switch (_case) {
            case UTime.TYPE_MONTH: {
                // The picker is built on first use and reused afterwards; case TYPE_MONTH is the only mode
                // handled.
                if (pvTimeMoth == null) {
                    // The callback gives the formatted month plus its start and end dates, which
                    // replace the stored range before the reload.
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
        // Back is handed to the fragment handler and its answer returned. With no handler the
        // activity finishes, and the key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        return R.layout.act_bill_record_list;
    }
}
