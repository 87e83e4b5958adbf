/*
 * Paged list of relations for one account, fetched from /relation/list with type 1. accountId and
 * isFans are set by newInstance. isFans is also given to the adapter and decides which request key
 * carries the account id.
 */
package com.mirelor.schoolhui.smallvideo.f;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoFansList;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

public class FrgSmallVideoFansList extends FrgList {
    String accountId;
    /**
     * Defaults to true when the fragment is not built through newInstance.
     */
    boolean isFans = true;

    public static FrgSmallVideoFansList newInstance(String accountId, boolean isFans) {
        FrgSmallVideoFansList frg = new FrgSmallVideoFansList();
        frg.accountId = accountId;
        frg.isFans = isFans;
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdSmallVideoFansList(this, isFans);
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map p = new HashMap();
        // With isFans the id is sent as relationAccountId, otherwise as accountId. The same
        // endpoint then returns one side of the relation or the other.
        p.put(isFans ? "relationAccountId" : "accountId", accountId);
        p.put("pageNum", getPageIndex());
        p.put("pageSize", pageSize);
        p.put("type", USmallVideo.RELATIONSHIP_TYPE_FOCUS);
        post(new OKTask("/relation/list", p, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                deelListResult(json);
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }
}
