/*
 * Loads one video category as a paged FrgList for the logged-in account. It posts each page to
 * /video/list through UtilsOKHttp1 and passes the raw reply to deelListResult. The category id
 * comes from newInstance and is sent as videoCateId, and message 1001 triggers a full refresh.
 */
package com.mirelor.schoolhui.fragment.news;

import android.os.Bundle;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsVideoList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：消息列表页面视频列表
 */

public class FrgNewsVideoList extends FrgList {
    /**
     * Category id, set only by newInstance; an instance made with the empty constructor sends null
     * as videoCateId.
     */
    String type;
    public FrgNewsVideoList() {
    }

    public static FrgNewsVideoList newInstance(String type,String tag){
        FrgNewsVideoList fragment = new FrgNewsVideoList();
        fragment.type=type;
        fragment.setTag(tag);
        return fragment;
    }
    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsVideoList(this,false);
    }


    @Override
    public void loadListData() {
        super.loadListData();
        // The empty-state styling is applied again on every page load, not once at setup.
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_list);
        setEmptyText("暂无数据哦~");
        Map<Object, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("videoCateId", type);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        // Every request asks only for status 1.
        map.put("status",1);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/video/list", map, new OKCallbackImp() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        }));
    }



    //事件处理
    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        switch (what) {
            case KeyBroadcast.UPDATE_VIDEO_LIST:
                refresh(true);
                break;
            default:
                break;
        }
    }

}
