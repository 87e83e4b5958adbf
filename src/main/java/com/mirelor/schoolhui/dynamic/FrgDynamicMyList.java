/*
 * The signed-in account's own posts. It uses the same "/starPei/list" endpoint as FrgDynamicList,
 * but sends no category and no school, always uses the newest-first order and adds otherAccountId.
 * Each page of the reply goes to deelListResult and is drawn by AdDynamicMyList.
 */
package com.mirelor.schoolhui.dynamic;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

//我的动态列表
public class FrgDynamicMyList extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdDynamicMyList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的动态");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // Setting otherAccountId to the current account is what makes this request differ from the
        // general feed query.
        map.put("otherAccountId", Key.accountId);
        // The order is fixed at TYPE_NEW because this screen has no sort tabs.
        map.put("orderRule",  FrgDynamicList.TYPE_NEW);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        post(new OKTask("/starPei/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                deelListResult(string);
            }
        }));
    }
}
