/*
 * Loads one category's entries from /comprehensive/list into the recycler list provided by
 * FrgList, whose loadListData hook calls doSearch. When the category id is "-1", the first load is
 * a two-step chain. A request for two recommended items is stored in listTop, isTop is cleared,
 * and doSearch calls itself for the normal paged request. listTop is then prepended to that page
 * whenever refreshType is set. For type "3" the view also gets a floating button that opens
 * ActQAPublish.
 */
package com.mirelor.schoolhui.fragment.news;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActQAPublish;
import com.mirelor.schoolhui.adapter.AdNewsList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息列表(置顶)
 */
public class FrgNewsList1 extends FrgList {

    public String cateId;
    /**
     * True only until the first response arrives for category "-1"; after that every load is a
     * normal paged request and the stored listTop is reused, not fetched again.
     */
    boolean isTop;
    List<Map> listTop;
    String type;

    public FrgNewsList1() {
        this.isTop = false;
    }

    public static FrgNewsList1 newInstance(String cateId, String cateName, String newsType) {
        FrgNewsList1 frg = new FrgNewsList1();
        frg.cateId = cateId;
        frg.type = newsType;
        frg.isTop = cateId.equals("-1");
        frg.setTag(cateName);
        return frg;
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

        // Only type "3" lists get the button; contentView must be a RelativeLayout for the cast
        // below, and the button is anchored to the bottom-right with a 10 dp right margin.
        if ("3".equals(type)) {
            View view = LayoutInflater.from(act).inflate(R.layout.qa_add, null);
            TextView tvAdd = view.findViewById(R.id.tvAdd);
            tvAdd.setText("提问");
            Utils.setTextDrawable(tvAdd, R.mipmap.qa_white_small, Gravity.LEFT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = ScreenUtils.dp2px(act, 10);
            ((RelativeLayout)contentView).addView(view, params);
            setOnClickListener(tvAdd);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvAdd:
                startActivityForResult(new Intent(act, ActQAPublish.class), 110);
                break;
        }
    }

    @Override
    public void loadListData() {
        super.loadListData();
        doSearch();
    }



    private void doSearch() {
        Map map = new HashMap();
        // The top request asks for page 1 with pageSize 2 and recommend 2, sends cateId under both
        // key names and always uses comprehensiveType 1, whatever type is.
        if (isTop) {
            map.put("pageNum", 1);
            map.put("pageSize", 2);
            map.put("recommend", 2);
            map.put("articleCateId", cateId);
            map.put("cateId", cateId);
            map.put("comprehensiveType", 1);
        } else {
            map.put("cateId", cateId);
            map.put("comprehensiveType", type);
            map.put("pageNum", getPageIndex());
            map.put("pageSize", pageSize);
        }
        map.put("status", 1);
        map.put("accountId", Key.accountId);
        post("/comprehensive/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map resMap = Utils.getResponseMap(result);
                List list = null;
                if (getCode(resMap) == 200) {
                    list = (List) resMap.get("data");
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Question-and-answer items (comprehensiveType 3) get a shareId: qandAType 2
                    // copies questionTitle into title and takes shareId from qid, while any other
                    // qandAType takes shareId from qandAId.
                    for (Map map : (List<Map>) list) {
                        if (Utils.getInt(map, "comprehensiveType") == 3) {
                            if (Utils.getInt(map, "qandAType") == 2) {
                                map.put("title", getText(map, "questionTitle"));
                                map.put("shareId", getText(map, "qid"));
                            } else {
                                map.put("shareId", getText(map, "qandAId"));
                            }
                        }
                    }
                }
                // A non-200 code leaves list null, so it becomes empty; in top mode the chain
                // still goes on, with an empty listTop.
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (isTop) {
                    isTop = false;
                    listTop = list;
                    doSearch();
                } else {
                    // Prepending happens only on refresh loads, so the top items head page one and
                    // are not repeated on appended pages; e.g. two top items plus a 10-item page
                    // give 12 rows.
                    if (refreshType) {
                        if (cateId.equals("-1")) {
                            list.addAll(0, listTop);
                        }
                    }
                    updateListData(list);
                }

            }
        });
    }

}
