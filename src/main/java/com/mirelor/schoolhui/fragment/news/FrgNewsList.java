/*
 * Lists the articles of one category (`type`) and puts up to two recommended articles ahead of the
 * first page. Each search first fetches the recommended ones while `isTop` is set, keeps them in
 * `listTop`, and then calls itself for the regular page. On a refresh, `listTop` is placed in
 * front before the list goes to `updateListData`. `isTop` only ever goes from true to false, so
 * the recommended articles are fetched once and later refreshes reuse them.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgNewsList extends FrgList {
    public String type;
    /**
     * True until the first recommended-articles response arrives.
     */
    boolean isTop = true;

    public static FrgNewsList newInstance(String type, String tag) {
        FrgNewsList frag = new FrgNewsList();
        frag.type = type;
        frag.setTag(tag);
        return frag;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_list);
        setEmptyText("暂无数据哦~");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        doSearch();
    }

    // First loads the recommended top articles, then the regular page
    private void doSearch() {
        Map params = new HashMap();
        if (isTop) {
            // The top request is always page 1 with two rows, filtered by recommend 2, and does
            // not touch the paging counter.
            params.put("pageNum", 1);
            params.put("pageSize", 2);
            params.put("recommend", 2);
        } else {
            params.put("pageNum", getPageIndex());
            params.put("pageSize", pageSize);
        }
        params.put("articleCateId", type);
        params.put("status", 1);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/article/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List list = null;
                Map map = Utils.getResponseMap(result);
                int code = getCode(map);
                if (code == 200) {
                    list = (List) map.get("data");
                }
                // A failed or empty response becomes an empty list, so a failed top request still
                // goes on to the regular page.
                if (list == null) {
                    list = new ArrayList();
                }

                if (isTop) {
                    isTop = false;
                    listTop = list;
                    doSearch();
                } else {
                    if (refreshType) {
                        // Only the first page gets the top articles, e.g. 2 top plus 10 regular
                        // rows gives 12 items, so later pages don't repeat them.
                        list.addAll(0, listTop);
                    }
                    updateListData(list);
                }
            }
        }));
    }

    /**
     * Filled by the first response; null until then.
     */
    List<Map> listTop;

}
