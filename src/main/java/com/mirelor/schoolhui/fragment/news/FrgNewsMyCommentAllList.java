/*
 * Shows the signed-in account's comments in a deletable, paged list and opens the commented item
 * when a row is tapped. loadListData posts the page request and passes the response to
 * deelListResult, which copies question-and-answer fields up onto each row. onItemClick merges the
 * nested target record into the tapped row before choosing a screen by type. doDelete posts the
 * chosen comment ids and refreshes on success. Rows are mutable maps held by the adapter, so the
 * merges in onItemClick change the adapter's data.
 */
package com.mirelor.schoolhui.fragment.news;

import android.content.Intent;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQADetail1;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.adapter.AdNewsMyCommentAllList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgListDelete;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgNewsMyCommentAllList extends FrgListDelete {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsMyCommentAllList(this);
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle("评论");

        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news);
        setEmptyText("暂时还没有评论哦~");

        // Adds a 5 dp divider between rows; dp2px converts it to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 5)));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // In edit mode nothing is opened here, and only the base class handles the tap.
        if (!isEdit) {
            Intent intent = null;
            Map comMap = (Map) adapter.getItem(position);
            // Rows that carry comprehensiveType are routed by it, and all others by plain type;
            // e.g. a row {comprehensiveType:3} goes to the question branch.
            int type = Utils.getInt(comMap, comMap.containsKey("comprehensiveType") ? "comprehensiveType" : "type");
            Map dataMap = null;
            // Takes the first nested record present, in the order article, picture, video. A row
            // with none of them uses a copy of itself as its data record, so dataMap is never null after
            // this chain.
            if (comMap.get("article") != null) {
                dataMap = (Map) comMap.get("article");
            } else if (comMap.get("picture") != null) {
                dataMap = (Map) comMap.get("picture");
            } else if (comMap.get("video") != null) {
                dataMap = (Map) comMap.get("video");
            }else{
                dataMap = new HashMap(comMap);
            }
            if (dataMap != null) {
                // Saves the row's own imgAddress as imgAddress1 before putAll can overwrite
                // imgAddress. The containsKey check keeps the first saved value on later taps of
                // the same, already merged row.
                if (!comMap.containsKey("imgAddress1")) {
                    comMap.put("imgAddress1", getText(comMap, "imgAddress"));
                }// 避免内容覆盖
                // Besides content, account is also stripped, so after the merge the row keeps its
                // own author rather than the target's.
                dataMap.remove("content");
                dataMap.remove("account");
                comMap.putAll(dataMap);

            }
            // Types 1, 2 and 4 pass the merged row to ActNewsDetail, ActPicDetail and
            // ActNewsVideoPlay; type 3 picks a question screen. Any other value leaves intent
            // null, and nothing starts.
            switch (type) {
                case 1:
                    intent = ActNewsDetail.getIntent(act, comMap);
                    break;
                case 2:
                    intent = ActPicDetail.getIntent(act, comMap);
                    break;
                case 3:
                    Map qaMap = (Map) comMap.get("qandA");
                    // A qandAType on the row takes precedence over the nested qandA's type.
                    int typeQA = comMap.containsKey("qandAType") ? Utils.getInt(comMap, "qandAType") : Utils.getInt(qaMap, "type");
                    switch (typeQA) {
                        case 1:
                            // Sub-type 1 passes the nested question record when it exists, so the
                            // screen sees the question's own fields instead of the merged row.
                            intent = ActQADetail1.getIntent(act, qaMap != null ? qaMap : comMap);
                            break;
                        case 2:
                            // Sub-type 2 sets title from questionTitle, then copies qandAId and
                            // account from the nested record, replacing the account the row
                            // already held.
                            comMap.put("title", getText(qaMap == null ? comMap : qaMap, "questionTitle"));
                            if (qaMap != null) {
                                comMap.put("qandAId", qaMap.get("qandAId"));
                                comMap.put("account", qaMap.get("account"));
                            }
                            intent = ActQAReplyDetail.getIntent(act, comMap);
                            break;
                    }
                    break;
                case 4:
                    intent = ActNewsVideoPlay.getIntent(act, comMap);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        // pageNum and pageSize come from the base list's paging state, so this one request serves
        // both the first load and later pages.
        map.put("accountId", Key.accountId);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        map.put("type", 2);//评论

        post("/comprehensiveComment/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }

        });
    }

    @Override
    public void deelListResult(String result) {
        Log.d( TAG);
        Map map = Utils.getResponseMap(result);
        // Only code 200 keeps the returned rows; any other code shows an empty list.
        if (getCode(map) == 200) {
            List<Map> listMap = (List<Map>) map.get("data");
            Map qaMap;
            // Flattens qandA for the row: a type 2 question takes title from questionTitle and
            // shareId from qid, and others take shareId from qandAId and title from title. E.g.
            // {type:2, questionTitle:"Q", qid:"7"} gives title "Q" and shareId "7". isCollection
            // is copied in both cases.
            for (Map mapTemp : listMap) {
                qaMap = (Map) mapTemp.get("qandA");
                if (qaMap != null) {
                    if (Utils.getInt(qaMap, "type") == 2) {
                        mapTemp.put("title", getText(qaMap, "questionTitle"));
                        mapTemp.put("shareId", getText(qaMap, "qid"));
                    } else {
                        mapTemp.put("shareId", getText(qaMap, "qandAId"));
                        mapTemp.put("title", getText(qaMap, "title"));
                    }
                    mapTemp.put("isCollection", Utils.getInt((Map) mapTemp.get("qandA"), "isCollection"));
                }
            }
            updateListData(listMap);
        } else {
            updateListData(new ArrayList<Map>());
        }

        // If the list came back empty while in edit mode, switchEdit leaves edit mode.
        if (isEdit && adapter.getmData().isEmpty()) {
            switchEdit();
        }
    }

    @Override
    public void doDelete(View view, List list) {
        super.doDelete(view, list);
        // A null list means delete everything and sends the literal "all". Otherwise ids are
        // comma-joined and the trailing comma is cut; e.g. ids 4 and 9 give "4,9".
        StringBuilder ids = new StringBuilder();
        if (list == null) {
            ids.append("all");
        } else {
            for (Map map : (List<Map>) list) {
                ids.append(getText(map, "comprehensiveCommentId")).append(",");
            }
            ids = new StringBuilder(ids.substring(0, ids.lastIndexOf(",")));
        }


        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("comprehensiveCommentId", ids.toString());

        post("/comprehensiveComment/delete", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // On failure the server's msg is shown. The dialog closes in both cases, and only
                // success calls refresh(true).
                toast(getCode(map) == 200 ? "删除成功" : getText(map, "msg"));
                dismissDialog();
                if (getCode(map) == 200) {
                    refresh(true);
                }
            }

        });
    }

}
