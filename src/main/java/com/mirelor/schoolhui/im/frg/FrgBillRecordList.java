/*
 * Shows the account's bill records one page at a time. Each page is fetched by a POST with the
 * session cookie to the capital bill record list endpoint. The inherited list base calls
 * loadListData for each page and passes every response to deelListResult. The filter fields are
 * set through reset, which also clears the shown rows and reloads.
 */
package com.mirelor.schoolhui.im.frg;

import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.im.finance.ad.AdBillRecordList;
import com.mirelor.schoolhui.util.DateUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;

public class FrgBillRecordList extends FrgList {

    int type = 0;
    String startDate;
    String endDate;
    String userCapitalCateId;

    @Override
    public BaseAdapter getAdapter() {
        return new AdBillRecordList(this);
    }

    @Override
    public void loadListData() {
        // Dates are sent only as a pair. If either startDate or endDate is empty, both fall back
        // to the first and last day of the current month, so a half-set range is ignored.
        HashMap map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", "" + getPageIndex());
        if (!Utils.isEmpty(startDate) && !Utils.isEmpty(endDate)) {
            map.put("startDate", startDate);
            map.put("endDate", endDate);
        }else{
            map.put("startDate", "" + DateUtils.getBeginDayOfMonth());
            map.put("endDate", "" + DateUtils.getEndDayOfMonth());
        }
        // A type of 0 means no flow-method filter, so the key is left out. Any other value is sent
        // as text; for example, 1 is sent as "1".
        if (type != 0) {
            map.put("capitalFlowMethod", "" + type);
        }
        if (!StringUtils.isEmpty(userCapitalCateId)) {
            map.put("userCapitalCateId", userCapitalCateId);
        }
        map.put("status", "2");
        map.put("pageSize", "" + pageSize);
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/capital/userCapitalBillRecord/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                deelListResult(result);
            }
        });
    }

    /**
     * The new filters are stored before the list is cleared and refresh(true) runs, because
     * loadListData reads these fields when the refresh fetches.
     */
    public void reset(int type, String startDate, String endDate, String userCapitalCateId) {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.userCapitalCateId = userCapitalCateId;
        updateListData(new ArrayList());
        refresh(true);
    }
}
