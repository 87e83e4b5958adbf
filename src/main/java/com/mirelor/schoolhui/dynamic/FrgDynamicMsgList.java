/*
 * Message list for the signed-in account. initView sets the title and adds dividers, and each
 * loadListData posts accountId, page index and page size to "/starPeiMyMessage/list". The reply
 * goes to deelListResult, and AdDynamicMsgList draws the rows.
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

//我的动态消息列表
public class FrgDynamicMsgList extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdDynamicMsgList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的消息");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // Paging comes from FrgList, so each load-more asks for the next page of messages.
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        post(new OKTask("/starPeiMyMessage/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                deelListResult(string);
            }
        }));
    }
}
