/*
 * Shows the account's saved drafts, reopens a tapped draft in the editor that matches its type,
 * and deletes drafts in bulk. A tapped row is flattened by copying its nested article, picture or
 * video map onto the row itself, then passed to one of four activities. When that activity returns
 * RESULT_OK for request code 110, the list is refreshed. Deletion sends the joined comprehensiveId
 * values, or "all", and refreshes on code 200.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsEdit;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicPublish;
import com.mirelor.schoolhui.activity.ActQAPublish;
import com.mirelor.schoolhui.adapter.AdDraftBoxList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgListDelete;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 草稿箱列表
 */
public class FrgDraftBoxList extends FrgListDelete {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdDraftBoxList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("草稿箱");
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_list);
        setEmptyText("暂时还没有草稿哦~");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // The same account id is sent as both the caller and the publisher, so the request is
        // limited to this account's own items.
        map.put("publisherAccountId", Key.accountId);
        map.put("pageSize", pageSize);
        map.put("status", 4);//草稿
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
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        if (!isEdit) {
            Map map = (Map) adapter.getItem(position);
            // The type is read from comprehensiveType when that key exists and from type
            // otherwise, so rows of either shape resolve to a number.
            int type = Utils.getInt(map, map.containsKey("comprehensiveType") ? "comprehensiveType" : "type");
            Intent intent = null;
            Map map2 = null;
            // Only the first non-null of article, picture and video is used. A row with none of
            // them is merged with itself.
            if (map.get("article") != null) {
                map2 = (Map) map.get("article");
            } else if (map.get("picture") != null) {
                map2 = (Map) map.get("picture");
            } else if (map.get("video") != null) {
                map2 = (Map) map.get("video");
            } else {
                map2 = map;
            }
            if (map2 != null) {
                // Removing account from the nested map keeps it from replacing the row's own
                // account entry. When map2 is the row itself, the row loses its account entry.
                map2.remove("account");
                // putAll overwrites keys of the same name, so nested values win; for example, a
                // nested title replaces the row's title.
                map.putAll(map2);
            }
            // Types 1 to 4 open ActNewsEdit, ActPicPublish, ActQAPublish and ActNewsVideoPlay. For
            // any other type intent stays null and nothing is started.
            switch (type) {
                case 1:
                    intent = ActNewsEdit.getIntent(act, map);
                    break;
                case 2:
                    intent = ActPicPublish.getIntent(act, map);
                    break;
                case 3:
                    intent = ActQAPublish.getIntent(act, map);
                    break;
                case 4:
                    intent = ActNewsVideoPlay.getIntent(act, map);
                    break;
            }
            // Request code 110 links the activity's result back to onActivityResult below.
            if (intent != null) startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list refreshes only when both RESULT_OK and request code 110 match. A cancelled edit
        // leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 110) {
                refresh(true);
            }
        }
    }

    @Override
    public void doDelete(View view, List list) {
        super.doDelete(view, list);
        String commentId = "";
        // A null list deletes all drafts by sending "all" in place of ids.
        if (list == null) {
            commentId = "all";
        } else {
            // Joins the selected comprehensiveId values with commas. Ids 3 and 7 give "3,7," and
            // the substring trims this to "3,7".
            for (Object o : list) {
                Map map = (Map) o;
                commentId += getText(map, "comprehensiveId") + ",";
            }
            commentId = commentId.substring(0, commentId.lastIndexOf(","));
        }
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("comprehensiveId", commentId);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/comprehensive/delete", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // The result toast shows before the dialog is dismissed. Only code 200 triggers a
                // refresh.
                toast(getCode(map) == 200 ? "删除成功" : getText(map, "msg"));
                dismissDialog();
                if (getCode(map) == 200) refresh(true);
            }
        }));
    }
}
