/*
 * Shows the account's withdrawal records page by page. loadListData posts accountId, type 2,
 * pageSize and the page index from getPageIndex to /financeRecord/list. It hands the raw response
 * to deelListResult in FrgList.
 */
package com.mirelor.schoolhui.buysell.f;

import android.graphics.Color;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSBillingRecordList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现记录
 */
public class FrgBSBillingRecordList extends FrgList {


    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdBSBillingRecordList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("提现记录");
        int padding = ScreenUtils.dp2px(act, 15);
        // The padding and grey background go on contentView rather than the recycler view, so the
        // grey shows around the whole list.
        contentView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
        contentView.setPadding(padding, padding, padding, padding);

        // A 10dp line decoration separates the records against the grey background.
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 10)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("type", 2);
        param.put("pageSize", pageSize);
        // Both paging values are read at call time, so each call asks for whatever page FrgList
        // currently tracks.
        param.put("pageNum", getPageIndex());

        post(new OKTask("/financeRecord/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        }).setType(OKTask.TYPE_MARKET));
    }
}
