/*
 * Lists the account's orders from "/order/list", either as buyer or as seller. The isBuy flag, set
 * only through newInstance, selects the title, the adapter mode and the filter. Bought orders are
 * filtered by accountId and sold orders by publisherAccountId. Only the sold view shows the "提现记录"
 * button, which opens FrgBSBillingRecordList. Messages 1008 and 1009 trigger a full reload.
 */
package com.mirelor.schoolhui.buysell.f;

import android.os.Bundle;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdFrgBSMyBuyList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 我卖出的、我买到的
 */
public class FrgBSMyBuyList extends FrgList {
    boolean isBuy;//true我买到的，false我卖出的

    public static FrgBSMyBuyList newInstance(boolean isBuy) {
        FrgBSMyBuyList fragment = new FrgBSMyBuyList();
        fragment.isBuy = isBuy;
        return fragment;
    }


    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdFrgBSMyBuyList(this, isBuy);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(isBuy ? "我买到的" : "我卖出的");
        // The right-hand text is set only for the sold view, so the tvRight click below can only
        // come from that view.
        if (!isBuy) {
            setRightText("提现记录");
        }
        int dp10 = ScreenUtils.dp2px(act, 10);
        // The line color shows through the padding and the 10dp gaps, separating the cards.
        recyclerView.setBackgroundResource(R.color.line);
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, dp10));
        recyclerView.setPadding(dp10, dp10, dp10, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            startActivity(ActFrg.getIntent(act, new FrgBSBillingRecordList()));
        }
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        // Exactly one owner filter is sent: the buyer's accountId or the seller's
        // publisherAccountId, both set to the current account.
        if (isBuy) {
            params.put("accountId", Key.accountId);
        } else {
            params.put("publisherAccountId", Key.accountId);
        }
        params.put("pageNum", getPageIndex());
        params.put("pageSize", pageSize);
        post(new OKTask("/order/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                deelListResult(json);
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        // Either message reloads from the first page in both the bought and sold variants.
        if (what == KeyBroadcast.UPDATE_BS_MY_SELL_LIST || what == KeyBroadcast.UPDATE_BS_MY_BUY_LIST) {
            refresh(true);
        }
    }
}
