/*
 * Lists the account's gift purchase records page by page. Each page is requested by a POST with
 * the session cookie to the gift buy record endpoint, and the response goes to the inherited list
 * handling. reset swaps the date filter, empties the rows and reloads from the first page.
 */
package com.mirelor.schoolhui.im.frg;

import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.im.finance.ad.AdConsumeRecordList;
import com.mirelor.schoolhui.util.DateUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;

public class FrgConsumeRecordList extends FrgList {

    int type = 0;
    String startDate;
    String endDate;

    @Override
    public BaseAdapter getAdapter() {
        return new AdConsumeRecordList(this);
    }

    @Override
    public void loadListData() {
        HashMap map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", "" + getPageIndex());
        // Both dates must be non-empty to be sent; otherwise the request covers the whole current
        // month.
        if (!Utils.isEmpty(startDate) && !Utils.isEmpty(endDate)) {
            map.put("startDate", startDate);
            map.put("endDate", endDate);
        }else{
            map.put("startDate", "" + DateUtils.getBeginDayOfMonth());
            map.put("endDate", "" + DateUtils.getEndDayOfMonth());
        }
        map.put("status", "2");
        map.put("pageSize", "" + pageSize);
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/friend/giftBuyRecord/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                deelListResult(result);
            }
        });
    }

    /**
     * The fields are set first, so the fetch started by refresh(true) already sees the new dates.
     * The list is emptied before that fetch, so old rows are not shown under the new filter.
     */
    public void reset(int type, String startDate, String endDate) {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        updateListData(new ArrayList());
        refresh(true);
    }
}
