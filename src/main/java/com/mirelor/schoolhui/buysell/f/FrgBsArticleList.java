/*
 * Shows a two-column list of articles fetched by POST to /article/list, in one of two modes fixed
 * by the factory method used. The category mode queries published articles of one category, while
 * the "my posts" mode queries articles published by the current account. initView chooses the
 * layout and spacing for the mode, and loadListData builds the query from the mode, the optional
 * title and the current page. The server response is then handed to deelListResult.
 */
package com.mirelor.schoolhui.buysell.f;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBsArticleList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

public class FrgBsArticleList extends FrgList {
    String articleCateId;
    int pad;
    boolean isMy;
    String title;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MY = 2;
    public static final int TYPE_FAVORITE = 3;
    int type = TYPE_NORMAL;

    public static FrgBsArticleList newInstance(String articleCateId) {
        FrgBsArticleList f = new FrgBsArticleList();
        f.articleCateId = articleCateId;
        // The tag is the category id, so fragments for different categories carry distinct tags.
        f.setTag(articleCateId);
        return f;
    }

    public static FrgBsArticleList newInstance() {
        FrgBsArticleList f = new FrgBsArticleList();
        // articleCateId stays null in this mode; isMy alone switches the adapter, title, layout
        // and query filter.
        f.isMy = true;
        f.setTag("isMy");
        return f;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdBsArticleList(this,isMy);
    }
    @Override
    protected void initView()
    {
        super.initView();
        // Converts 10 dp to pixels once; both layouts use this value for spacing.
        pad = ScreenUtils.dp2px(act, 10);

        if (isMy) {
            setTitle("我的帖子");
            recyclerView.setPadding(pad, pad, 0, 0);
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG(act, 2));
        } else {
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG11(recyclerView, 2, pad));
            recyclerView.addItemDecoration(Utils.getRecyclerViewLineGrid(2,  pad));
        }

    }
    @Override
    public void loadListData() {
        super.loadListData();
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        if(isMy){
            // Only the publisher filter is sent, with no category or status, so the user's posts
            // are not filtered by status.
            map.put("publisherAccountId", Key.accountId);
        } else {
            map.put("articleCateId", articleCateId);
            map.put("status", 1);
        }
        // A null or empty title is left out of the query rather than sent.
        if (!Utils.isEmpty(title)) {
            map.put("title", title);
        }
        map.put("pageSize",pageSize);
        map.put("pageNum",getPageIndex());

        post(new OKTask("/article/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only the success callback is overridden here.
                deelListResult(result);
            }
        }).setType(OKTask.TYPE_MARKET));

    }
}
