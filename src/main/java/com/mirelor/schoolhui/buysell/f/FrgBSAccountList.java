/*
 * Shows the current account's list of accounts in a padded recycler view backed by
 * AdBSAccountList. loadListData posts accountId with type 2 to /authAccount/list and, on success,
 * fills the list through updateListData according to the response code. Any other code leaves the
 * list as it was. Message 1010 rebuilds the screen by opening a new instance and closing this one.
 */
package com.mirelor.schoolhui.buysell.f;

import android.os.Bundle;

import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSAccountList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的账号列表
 */
public class FrgBSAccountList extends FrgList {


    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdBSAccountList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的账号");
        int padding = ScreenUtils.dp2px(act, 10);
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("type", 2);
        post(new OKTask("/authAccount/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // Code 30000 fills the list from Utils.getTestList1(1), while code 200 uses the
                // "data" array of the response.
                if (FrgBSAccountList.this.getCode(map) == 30000) {
                    List list = Utils.getTestList1(1);
                    FrgBSAccountList.this.updateListData(list);
                } else if (FrgBSAccountList.this.getCode(map) == 200) {
                    List list = (List) map.get("data");
                    FrgBSAccountList.this.updateListData(list);
                }
            }
        }).setType(-1));
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        switch (what) {
            case KeyBroadcast.BS_BIND_ALIPAY_SUC:
                // A fresh fragment in a new ActFrg replaces this one, so the list is loaded from
                // scratch rather than refreshed in place.
                startActivity(ActFrg.getIntent(act, new FrgBSAccountList()));
                finish();
                break;
        }
    }
}
