/*
 * Shows paged search results for the keyword given to newInstance. It reuses the all-content
 * adapter, created with 8 instead of the 7 used by the plain news list. Each page request posts
 * the keyword and account id to the search endpoint and passes the raw response to deelListResult.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsAllList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果 列表 全部
 */
public class FrgNewSearchResultList extends FrgList {

    String text;

    public static FrgNewSearchResultList newInstance(String text) {
        FrgNewSearchResultList frg = new FrgNewSearchResultList();
        // Nothing here changes text after newInstance, so every page request searches the same
        // keyword.
        frg.text = text;
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsAllList(this, Key.LIST_TYPE_SEARCH_RESULT);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("搜索");
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news);
        setEmptyText("暂无搜索数据哦~");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 5)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("keyword", text);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        // storeHistory is sent as 1 with every page request, including later pages of the same
        // keyword.
        map.put("storeHistory", 1);
        post("/search/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        });
    }
}
