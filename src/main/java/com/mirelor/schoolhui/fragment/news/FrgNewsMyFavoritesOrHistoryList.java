/*
 * Shows favorites or browsing history mixed across content kinds: listType 3 selects history, and
 * any other value selects favorites. loadListData fetches a page from the history or collection
 * endpoint, marks each row and lifts qandA share data before passing the rows to the list.
 * onItemClick merges the nested content record into the row and opens a screen by content type.
 * doDelete posts the selected ids to the delete endpoint that matches listType. listType is set by
 * newInstance and is also handed to the adapter.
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
import com.mirelor.schoolhui.adapter.AdNewsAllList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgListDelete;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgNewsMyFavoritesOrHistoryList extends FrgListDelete {

    public static FrgNewsMyFavoritesOrHistoryList newInstance(int type) {
        FrgNewsMyFavoritesOrHistoryList fragment = new FrgNewsMyFavoritesOrHistoryList();
        fragment.listType = type;
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsAllList(this, listType);
    }

    // 3 = browsing history, otherwise favorites
    int listType;

    @Override
    protected void initData() {
        super.initData();
        setTitle(listType == Key.LIST_TYPE_HISTORY ? "历史" : "收藏");
    }

    @Override
    protected void initView() {
        super.initView();

        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(listType == Key.LIST_TYPE_HISTORY ? R.mipmap.empty_news_history : R.mipmap.empty_news_favorites);
        setEmptyText(listType == Key.LIST_TYPE_HISTORY ? "暂无浏览历史哦~" : "暂时还没有收藏哦~");

        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 5)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        // Both lists send the same paging request and differ only in endpoint.
        String url = listType == Key.LIST_TYPE_HISTORY ? "/browsingHistory/list" : "/comprehensiveCollection/list";

        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        UtilsOKHttp1.getInstance(act).post(new OKTask(url, map,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        if (getCode(map) == 200) {
                            List<Map> listMap = (List<Map>) map.get("data");
                            Map qaMap;
                            for (Map mapTemp : listMap
                            ) {
                                qaMap = (Map) mapTemp.get("qandA");
                                // isFromHistory is set on every row, whichever endpoint returned
                                // it.
                                mapTemp.put("isFromHistory", true);
                                if (qaMap != null) {
                                    // For a qandA row, shareId is qid when the question type is 2
                                    // and qandAId otherwise; e.g. {type:1, qandAId:"30"} gives
                                    // shareId "30".
                                    mapTemp.put("shareId", getText(qaMap, Utils.getInt(qaMap, "type") == 2 ? "qid" : "qandAId"));
                                    mapTemp.put("isCollection", Utils.getInt((Map) mapTemp.get("qandA"), "isCollection"));
                                }
                            }
                            updateListData(listMap);
                        } else {
                            updateListData(new ArrayList<Map>());
                        }

                        // If the list came back empty while in edit mode, switchEdit leaves edit
                        // mode.
                        if (isEdit && adapter.getmData().isEmpty()) {
                            switchEdit();
                        }
                    }
                }
        ));

    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Log.e(TAG);
        if (!isEdit) {
            Intent intent = null;
            Map comMap = (Map) adapter.getItem(position);
            // Rows carrying comprehensiveType are routed by it, and all others by plain type.
            int type = Utils.getInt(comMap, comMap.containsKey("comprehensiveType") ? "comprehensiveType" : "type");
            // Takes the nested record in the order article, picture, then video. There is no
            // fallback to the row itself, so dataMap is null when none is present and the merge is
            // skipped. Only account is stripped, so a nested content value replaces the row's
            // content.
            Map dataMap = comMap.get("article") != null ? (Map) comMap.get("article") : (Map) comMap.get(comMap.get("picture") != null ? "picture" : "video");
            if (dataMap != null) {
                dataMap.remove("account");
                comMap.putAll(dataMap);
            }
            switch (type) {
                case 1:
                    intent = ActNewsDetail.getIntent(act, comMap);
                    break;
                case 2:
                    intent = ActPicDetail.getIntent(act, comMap);
                    break;
                case 3:
                    Map qaMap = (Map) comMap.get("qandA");
                    int typeQA = comMap.containsKey("qandAType") ? Utils.getInt(comMap, "qandAType") : Utils.getInt(qaMap, "type");
                    Map accountMap = qaMap == null ? comMap : qaMap;
                    // For questions, the row's account is replaced by the nested qandA's account
                    // when qandA exists; otherwise the row keeps its own value.
                    comMap.put("account", accountMap.get("account"));
                    switch (typeQA) {
                        case 1:
                            intent = ActQADetail1.getIntent(act, comMap);
                            break;
                        case 2:
                            // Sub-type 2 also copies qandAId from the nested record, as text.
                            comMap.put("qandAId", getText(qaMap, "qandAId"));
                            comMap.put("account", accountMap.get("account"));
                            intent = ActQAReplyDetail.getIntent(act, comMap);
                            break;
                    }
                    break;
                case 4:
                    intent = ActNewsVideoPlay.getIntent(act, comMap);
                    break;
            }
            // Content types other than 1 to 4, and question sub-types other than 1 and 2, leave
            // intent null, so nothing opens.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void doDelete(View view, List list) {
        super.doDelete(view, list);
        String url = "";
        // A null list sends "all"; otherwise ids are comma-joined with the trailing comma cut,
        // e.g. "5,8".
        StringBuilder ids = new StringBuilder();
        if (list == null) {
            ids.append("all");
        } else {
            for (Map map : (List<Map>) list
            ) {
                ids.append(getText(map, listType == Key.LIST_TYPE_HISTORY ? "browsingHistoryId" : "comprehensiveCollectionId")).append(",");
            }
            ids = new StringBuilder(ids.substring(0, ids.lastIndexOf(",")));
        }

        url = listType == Key.LIST_TYPE_HISTORY ? "/browsingHistory/delete" : "/comprehensiveCollection/delete";
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // The parameter name matches the id field read from each row: browsingHistoryId for
        // history and comprehensiveCollectionId for favorites.
        map.put(listType == Key.LIST_TYPE_HISTORY ? "browsingHistoryId" : "comprehensiveCollectionId", ids.toString());

        UtilsOKHttp1.getInstance(act).post(new OKTask(url, map,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        toast(getCode(map) == 200 ? "删除成功" : getText(map, "msg"));
                        dismissDialog();
                        if (getCode(map) == 200) {
                            refresh(true);
                        }
                    }
                }
        ));
    }
}
