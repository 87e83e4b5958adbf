/*
 * Shows a paged list of either cash red-packet or gold-coin records, chosen by the Boolean
 * "isMoney" in data. getAdapter reads that flag, stores it in isMoney and picks the matching
 * adapter. loadListData then uses the stored flag to choose the endpoint and passes each page to
 * deelListResult. Loading stops once 100 items are held, and message 1015 refreshes only the cash
 * variant.
 */
package com.mirelor.schoolhui.taskcredits;

import android.graphics.Color;
import android.os.Bundle;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.HashMap;
import java.util.Map;

public class FrgTaskCreditsIncomeList extends FrgList {
    Map data;
    boolean isMoney;
    /**影响布局的View**/
    ClassicsFooter footer;

    /**
     * data must carry a Boolean "isMoney"; if it is missing, the unboxing in getAdapter throws
     * NullPointerException.
     */
    public static FrgTaskCreditsIncomeList newInstance(Map data) {
        FrgTaskCreditsIncomeList frg = new FrgTaskCreditsIncomeList();
        frg.data = data;
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_credits_income_list;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        // 判断我的是金币还是现金，返回不同的数据展示界面
        isMoney = (boolean)data.get("isMoney");
        return isMoney ? new AdFrgTaskCreditsIncomeRedList(this) : new AdTaskCreditsIncomeList(this);
    }

    @Override
    public void loadListData() {
        super.loadListData();
        ClassicsFooter currentFooter = (ClassicsFooter) findViewById(R.id.footer);
        if (currentFooter != footer) {
            footer = currentFooter;
            footer.setAccentColor(Color.parseColor("#A0A0A0"));
            recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
        }

        /** 获取任务收入列表数据  **/
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageSize", pageSize);
        map.put("pageNum", getPageIndex());
        // Without an account id, the request is sent with null parameters instead of the page map.
        OKTask task = new OKTask(isMoney ? "/redRecord/list" : "/goldRecord/list", Utils.isEmpty(Key.accountId) ? null : map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
                // 最多加载100条
                if (adapter.getItemCount() >= 100) {
                    isCanLoadMore = false;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        task.setType(100);
        post(task);
    }

    @Override
    public void onMessageReceived(int messageWhat, Bundle bundle) {
        super.onMessageReceived(messageWhat, bundle);
        // Only the cash list reacts to message 1015; the coin list ignores it.
        if (messageWhat == KeyBroadcast.CREDIT_RED_UPDATE_LIST) {
            if (isMoney) {
                refresh(true);
            }
        }
    }
}
