/*
 * Shows a paged list of Q&A entries for the current account, fetched from "/comprehensive/list"
 * with comprehensiveType 3. The inherited FrgList paging calls loadListData, which builds the
 * request from getPageIndex and pageSize. On a 200 response each type-3 row gets its qandAId
 * copied into shareId before the rows go to updateListData. Tapping tvAdd opens ActQAPublish with
 * request code 110, and an OK result for that code reloads the list.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActQAPublish;
import com.mirelor.schoolhui.adapter.AdQAList;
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
 * 类用途：问答列表
 */

public class FrgQAList extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdQAList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_list);
        setEmptyText("暂无数据哦~");

        // lineHeight holds 5dp converted to pixels and is used as the divider spacing, while the
        // padding below uses 10dp.
        int lineHeight = ScreenUtils.dp2px(act, 5);
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, lineHeight));
        int px = ScreenUtils.dp2px(act, 10);
        recyclerView.setPadding(px, px, px, px);
    }

    @Override
    public void loadListData() {
        // The base class's loading step runs before this request is built.
        super.loadListData();

        Map map = new HashMap<>();
        // The same account id is sent both as the requester and as the publisher filter.
        map.put("accountId", Key.accountId);
        map.put("publisherAccountId", Key.accountId);
        // The page number comes from the inherited paging state, so a refresh and a load-more
        // request different pages.
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        // Type 3 is the category requested here, and each returned row is checked against the same
        // value below.
        map.put("comprehensiveType", 3);

        post("/comprehensive/list", map, new OKCallbackImp() {
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d(TAG);

                Map map = Utils.getResponseMap(result);

                // Any other code still calls updateListData, with an empty list, so every request
                // ends in exactly one update.
                if (getCode(map) == 200) {
                    List<Map> list = (List) map.get("data");
                    for (Map data : list) {
                        if (Utils.getInt(data, "comprehensiveType") == 3) {
                            // For example, a row {comprehensiveType: 3, qandAId: "57"} gains
                            // shareId "57". Rows of other types keep whatever shareId they already
                            // had.
                            data.put("shareId", getText(data, "qandAId"));
                        }
                    }
                    updateListData(list);
                } else {
                    updateListData(new ArrayList<Map>());
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvAdd) {
            // 110 must match the request code checked in onActivityResult.
            startActivityForResult(new Intent(act, ActQAPublish.class), 110);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled publish screen returns no OK result, so the list is left as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 110) {
                refresh(true);
            }
        }
    }
}
