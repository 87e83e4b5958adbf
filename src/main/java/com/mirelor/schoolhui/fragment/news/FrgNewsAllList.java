/*
 * Shows the paged list of all content items published by the current account, and rewrites
 * question-and-answer rows before they are displayed. loadListData posts to the comprehensive list
 * endpoint with no status filter. The overridden deelListResult copies fields within each row so
 * that both kinds of Q&A item carry the same keys when the adapter, created with 7, shows them.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsAllList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯 全部
 */
public class FrgNewsAllList extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsAllList(this, Key.LIST_TYPE_ALL_MY);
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
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // The account id is sent as both caller and publisher, limiting the list to this account's
        // own items.
        map.put("publisherAccountId", Key.accountId);
        map.put("pageSize", pageSize);
        map.put("pageNum", getPageIndex());
        post("/comprehensive/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        });
    }

    @Override
    public void deelListResult(String result) {
        Log.d(TAG);
        Map map = Utils.getResponseMap(result);
        // On any code other than 200, an empty list goes to updateListData.
        if (getCode(map) == 200) {
            List list = (List) map.get("data");
            for (int i = 0; i < list.size(); i++) {
                Map map2 = (Map) list.get(i);
                int type = Utils.getInt(map2, "comprehensiveType");
                // Only rows with comprehensiveType 3 are changed. For qandAType 2, questionTitle
                // is copied to title and qid to shareId, so qid "9" gives shareId "9". Any other
                // qandAType takes shareId from qandAId.
                if (type == 3) {
                    int qandaType = Utils.getInt(map2, "qandAType");
                    if (qandaType == 2) {
                        map2.put("title", getText(map2, "questionTitle"));
                        map2.put("shareId", getText(map2, "qid"));
                        map2.put("answerNumber", getText(map2, "answerNumber"));
                    } else {
                        map2.put("shareId", getText(map2, "qandAId"));
                    }
                }
            }
            // The rows were edited in place, so updateListData receives the rewritten maps.
            updateListData(list);
        } else {
            updateListData(new ArrayList());
        }
    }
}
