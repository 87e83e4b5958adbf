/*
 * Shows the logged-in account's picture-and-text news as a paged list on top of FrgList.
 * getAdapter supplies the row adapter, and initView sets the empty-state look and a 5dp divider.
 * loadListData posts one page request and passes the raw reply back to the base class through
 * deelListResult.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsPicList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：消息列表页面图文列表
 */

public class FrgNewsPicList  extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsPicList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_list);
        setEmptyText("暂无数据哦~");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 5)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        // The publisher id and the viewer id are both the same logged-in account id.
        params.put("publisherAccountId",Key.accountId);
        params.put("accountId",Key.accountId);
        params.put("pageSize",pageSize);
        // The page number comes from the base class, so refresh and load-more ask for different
        // pages with the same pageSize.
        params.put("pageNum",getPageIndex());
        params.put("comprehensiveType",2);
        post("/comprehensive/list",params,new OKCallbackImp(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        });
    }
}
