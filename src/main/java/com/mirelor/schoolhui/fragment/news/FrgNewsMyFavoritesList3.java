/*
 * Lists either saved favorites or locally stored browsing history for one of two content kinds,
 * articles or videos, chosen when the fragment is built. History is read from NewsUtils on the
 * device and shown as one unpaged list. Favorites are fetched page by page from the collection
 * endpoint for that kind. Taps open the article or video screen. Deletes go to NewsUtils for
 * history and to the kind's delete endpoint for favorites. type and isHistory are set only in
 * newInstance and decide the adapter, title, empty state, data source and delete path.
 */
package com.mirelor.schoolhui.fragment.news;

import android.os.Bundle;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.adapter.AdNewsMyFavoritesList;
import com.mirelor.schoolhui.adapter.AdNewsVideoList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgListDelete;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgNewsMyFavoritesList3 extends FrgListDelete {
    /**
     * Values for type; getAdapter treats any non-zero type as video.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    int type;
    boolean isHistory;

    public static FrgNewsMyFavoritesList3 newInstance(int type, boolean isHistory) {
        FrgNewsMyFavoritesList3 fragment = new FrgNewsMyFavoritesList3();
        fragment.type = type;
        fragment.isHistory = isHistory;
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return type == TYPE_NEWS ? new AdNewsMyFavoritesList(this) : new AdNewsVideoList(this, true);
    }

    @Override
    protected void initData() {
        super.initData();
        // The title depends on isHistory, so newInstance must have set it before initData runs.
        setTitle(isHistory ? "历史" : "收藏");
    }

    @Override
    protected void initView() {
        super.initView();

        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(isHistory ? R.mipmap.empty_news_history : R.mipmap.empty_news_favorites);
        setEmptyText(isHistory ? "暂无浏览历史哦~" : "暂时还没有收藏哦~");

        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 5)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        if (isHistory) {

            // local history kinds: 1 = article, 2 = video, 0 = other
            List<Map> list = NewsUtils.getList(type == TYPE_NEWS ? NewsUtils.NEWS : type == TYPE_VIDEO ? NewsUtils.VIDEO : 0);
            // The isHistory flag is put into the maps that NewsUtils returned.
            for (Map map : list
            ) {
                map.put("isHistory", isHistory);
            }

            dismissDialog();
            updateListData(list);

            // History is loaded in full at once, so pull-to-refresh and load-more are turned off,
            // and the method returns before any network call.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);

            return;
        }
        String url = "";
        // Favorites use the list endpoint of the kind, and every page request also sends status 1.
        switch (type) {
            case TYPE_NEWS:
                url = "/articleCollection/list";
                break;
            case TYPE_VIDEO:
                url = "/videoCollection/list";
                break;
        }

        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        map.put("status", 1);


        UtilsOKHttp1.getInstance(act).post(new OKTask(url, map,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        deelListResult(result);
                    }
                }
        ));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (!isEdit) {
            // History rows are the article or video record itself, while favorites rows wrap it
            // under article or video. The record is therefore unwrapped only for favorites.
            startActivity(type == TYPE_NEWS ?
                    ActNewsDetail.getIntent(act, isHistory ? (Map) adapter.getItem(position) : (Map) ((Map) adapter.getItem(position)).get("article")) :
                    ActNewsVideoPlay.getIntent(act, isHistory ? (Map) adapter.getItem(position) : (Map) ((Map) adapter.getItem(position)).get("video")));
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        // Messages 1000 and 1001 both reload the list through refresh(true); other codes reach
        // only the base class.
        if (what == KeyBroadcast.UPDATE_NEWS_LIST) {
            refresh(true);
        }else if (what == KeyBroadcast.UPDATE_VIDEO_LIST) {
            refresh(true);
        }
    }

    @Override
    public void doDelete(View view, List list) {
        super.doDelete(view, list);

        // History deletes make no network call. A null list clears the kind's stored history;
        // otherwise the selected rows' articleId or videoId values are removed, and only this
        // partial delete shows a toast.
        if (isHistory) {
            if (list == null) {
                NewsUtils.clearHistoryList(type == TYPE_NEWS ? NewsUtils.NEWS : type == TYPE_VIDEO ? NewsUtils.VIDEO : 0);
            } else {
                List<String> ids = new ArrayList<>();
                for (Map mapTemp : (List<Map>) list
                ) {
                    ids.add(getText(mapTemp, type == TYPE_NEWS ? "articleId" : type == TYPE_VIDEO ? "videoId" : ""));
                }
                NewsUtils.removeHistoryList(ids, type == TYPE_NEWS ? NewsUtils.NEWS : type == TYPE_VIDEO ? NewsUtils.VIDEO : 0);

                toast("操作成功");
            }

            return;
        }

        // Favorites deletes send ids in one string: "all" for a null list, else a comma-joined
        // list such as "12,15" of articleCollectionId or videoCollectionId values. The string is
        // posted under the key that matches the kind.
        showLoadingDialog("处理中...");
        String url = "";
        StringBuilder ids = new StringBuilder();
        if (list == null) {
            ids.append("all");
        } else {
            for (Map map : (List<Map>) list) {
                ids.append(getText(map, type == TYPE_NEWS ? "articleCollectionId" : "videoCollectionId")).append(",");
            }
            ids = new StringBuilder(ids.substring(0, ids.lastIndexOf(",")));
        }
        Map map = new HashMap();
        map.put("accountId", Key.accountId);

        switch (type) {
            case TYPE_NEWS:
                url = "/articleCollection/delete";
                map.put("articleCollectionId", ids.toString());
                break;
            case TYPE_VIDEO:
                url = "/videoCollection/delete";
                map.put("videoCollectionId", ids.toString());
                break;
        }

        UtilsOKHttp1.getInstance(act).post(new OKTask(url, map,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        // The dialog shown above is closed whatever the result, and the list
                        // reloads only on code 200.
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
