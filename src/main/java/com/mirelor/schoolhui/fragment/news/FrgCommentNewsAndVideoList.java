/*
 * Lists and deletes the current account's comments on either articles or videos. The mode is fixed
 * by the type given to newInstance. That type picks the endpoint path for listing and deleting,
 * the id key sent on delete, and the screen opened on tap. loadListData asks for the current page
 * and passes the raw response to deelListResult. doDelete joins the chosen comment ids into one
 * request and calls refresh(true) only when the server answers with code 200.
 */
package com.mirelor.schoolhui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.adapter.AdMyCommentNewsAndVideoList1;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgListDelete;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息 - 我的评论 - 资讯 视频
 */
public class FrgCommentNewsAndVideoList extends FrgListDelete {

    /**
     * TYPE_NEWS and TYPE_VIDEO are the only values the switch statements below handle.
     */
    public static final int TYPE_NEWS = 0;//资讯
    public static final int TYPE_VIDEO = 1;//视频

    /**
     * Set in newInstance and read back from the arguments in onCreate. getAdapter, loadListData, doDelete
     * and onItemClick all branch on it.
     */
    private int type;//0：资讯、1：视频
    private ArrayList<String> tabList = new ArrayList<>();

    public static FrgCommentNewsAndVideoList newInstance(int type) {
        FrgCommentNewsAndVideoList frg = new FrgCommentNewsAndVideoList();
        frg.type = type;
        // The tag is the type as a string, so TYPE_VIDEO gives the tag "1".
        frg.setTag(type + "");
        Bundle args = frg.getArguments() != null ? frg.getArguments() : new Bundle();
        args.putInt("FrgCommentNewsAndVideoList.type", type);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) type = getArguments().getInt("FrgCommentNewsAndVideoList.type", type);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdMyCommentNewsAndVideoList1(this, type);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("评论");
        tabList.add("资讯");
        tabList.add("视频");
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news);
        setEmptyText("暂时还没有评论哦~");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 5)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        String path = "";
        // Only the endpoint depends on type. Every other request parameter is the same for both
        // modes.
        switch (type) {
            case TYPE_NEWS:
                path = "/articleComment/list";
                break;
            case TYPE_VIDEO:
                path = "/videoComment/list";
                break;
        }
        map.put("type", 2);
        map.put("accountId", Key.accountId);
        // pageNum comes from getPageIndex, so each call asks for whatever page the list is on at
        // that moment.
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        map.put("status", 1);
        UtilsOKHttp1.getInstance(act).post(new OKTask(path, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only onSuccess is overridden, so the list is updated only when a response
                // arrives.
                deelListResult(result);
            }
        }));
    }

    @Override
    public void doDelete(View view, List list) {
        super.doDelete(view, list);
        showLoadingDialog("处理中...");
        Map map = new HashMap();
        String path = "";
        // selectId is used twice: as the key read from each selected row and as the parameter name
        // sent to the server, e.g. "articleCommentId" in news mode.
        String selectId = "";
        switch (type) {
            case TYPE_NEWS:
                selectId = "articleCommentId";
                path = "/articleComment/delete";
                break;
            case TYPE_VIDEO:
                selectId = "videoCommentId";
                path = "/videoComment/delete";
                break;
        }
        String commentId = "";
        // A null list means every comment is deleted: the literal "all" is sent in place of ids.
        if (list == null) {
            commentId = "all";
        } else {
            // Builds a comma-separated id string. Rows with ids 12 and 15 give "12,15,", and the
            // substring below cuts at the last comma to leave "12,15".
            for (Object o : list) {
                Map map1 = (Map) o;
                commentId += getText(map1, selectId) + ",";
            }
            commentId = commentId.substring(0, commentId.lastIndexOf(","));
        }
        map.put("accountId", Key.accountId);
        map.put(selectId, commentId);
        UtilsOKHttp1.getInstance(act).post(new OKTask(path, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The loading dialog opened before the request is closed before the response is
                // examined.
                dismissDialog();
                Map map1 = Utils.getResponseMap(result);
                // Code 200 shows the success toast and refreshes the list. Any other code shows
                // the server's msg text and leaves the list unchanged.
                toast(getCode(map1) == 200 ? "删除成功" : getText(map1, "msg"));
                if (getCode(map1) == 200) refresh(true);
            }
        }));
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // While isEdit is set, a tap opens nothing here.
        if (!isEdit) {
            Intent intent = null;
            switch (type) {
                case TYPE_NEWS:
                    // The tapped row's whole map is handed to the target activity's intent
                    // factory.
                    intent = ActNewsDetail.getIntent(act, (Map) adapter.getItem(position));
                    break;
                case TYPE_VIDEO:
                    intent = ActNewsVideoPlay.getIntent(act, (Map) adapter.getItem(position));
                    break;
            }
            startActivity(intent);
        }
    }
}
