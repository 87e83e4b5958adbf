/*
 * Shows a paged list of items published by the signed-in account. It fetches them from the
 * comprehensive list endpoint and leaves parsing to the base list's deelListResult. It extends
 * FrgList rather than FrgListDelete and defines no delete handling.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsMyList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class FrgNewsMyList extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsMyList(this);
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
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        // The same account id fills both the querying account and the publisher filter, so the
        // request asks only for this user's own items.
        map.put("accountId", Key.accountId);//查询的账号id
        map.put("publisherAccountId", Key.accountId);//该用户id
        // comprehensiveType 1 is the same type value that the comment and favorites lists here
        // open with ActNewsDetail.
        map.put("comprehensiveType", 1);


        UtilsOKHttp1.getInstance(act).post(new OKTask("/comprehensive/list", map,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The base class's deelListResult handles parsing and paging of the
                        // response.
                        deelListResult(result);
                    }
                }
        ));
    }

}
