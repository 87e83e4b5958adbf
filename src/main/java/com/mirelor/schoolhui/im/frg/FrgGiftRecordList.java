/*
 * Lists gift income records received by the current account, one page per request to the gift
 * income record endpoint. The account is sent as receiveAccountId rather than accountId. The
 * inherited list base drives paging and parses each response. reset changes the date range, clears
 * the rows and refreshes.
 */
package com.mirelor.schoolhui.im.frg;

import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.im.finance.ad.AdGiftRecordList;
import com.mirelor.schoolhui.util.DateUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;

public class FrgGiftRecordList extends FrgList {

    int type = 0;
    String startDate;
    String endDate;

    @Override
    public BaseAdapter getAdapter() {
        return new AdGiftRecordList(this);
    }

    @Override
    public void loadListData() {
        HashMap map = new HashMap();
        map.put("receiveAccountId", Key.accountId);
        map.put("pageNum", "" + getPageIndex());
        // A range is used only when both ends are set. An empty start or end makes the request
        // cover the current month instead.
        if (!Utils.isEmpty(startDate) && !Utils.isEmpty(endDate)) {
            map.put("startDate", startDate);
            map.put("endDate", endDate);
        }else{
            map.put("startDate", "" + DateUtils.getBeginDayOfMonth());
            map.put("endDate", "" + DateUtils.getEndDayOfMonth());
        }
        map.put("status", "2");
        map.put("pageSize", "" + pageSize);
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/friend/giftIncomeRecord/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                deelListResult(result);
            }
        });
    }

    /**
     * The fields are updated before the list is emptied and refresh(true) loads, so the first page
     * is requested with the new range.
     */
    public void reset(int type, String startDate, String endDate) {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        updateListData(new ArrayList());
        refresh(true);
    }
}
