/*
 * Lists goods the current account published, from "/mer/list", either those on sale or those taken
 * down. The isDown flag, set by newInstance, picks the title, the adapter mode and the
 * publisherStatus filter. The on-sale view has a "下架宝贝" button that opens a second instance in
 * taken-down mode. Only the on-sale view reloads when message 1007 arrives.
 */
package com.mirelor.schoolhui.buysell.f;

import android.os.Bundle;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSMyPublishList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 在售宝贝、下架宝贝
 */
public class FrgBSMyPublishList extends FrgList {
    boolean isDown;

    public static FrgBSMyPublishList newInstance(boolean isDown) {
        FrgBSMyPublishList fragment = new FrgBSMyPublishList();
        fragment.isDown = isDown;
        // The tag comes out as "isDowntrue" or "isDownfalse", so the two variants never share a
        // tag.
        fragment.setTag("isDown" + isDown);
        return fragment;
    }


    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdBSMyPublishList(this, isDown);
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
        if (isDown) {
            setTitle("下架宝贝");
        } else {
            setTitle("在售宝贝");
            // Only the on-sale variant gets the right-hand button, so the tvRight handler below
            // only fires there.
            setRightText("下架宝贝");
        }
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("pageSize", pageSize);
        params.put("pageNum", getPageIndex());
        // The current account is sent both as accountId and as publisherAccountId, so only its own
        // goods come back.
        params.put("publisherAccountId", Key.accountId);
        params.put("publisherStatus", isDown ? 2 : 1);//1 在售 2 下架
        post(new OKTask("/mer/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                deelListResult(json);
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            startActivity(ActFrg.getIntent(act, FrgBSMyPublishList.newInstance(true)));
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        // The taken-down list ignores 1007, so after a status change only the on-sale list
        // reloads.
        if (what == KeyBroadcast.UPDATE_BS_MY_PUBLISH_LIST) {
            if (!isDown) {
                refresh(true);
            }
        }
    }
}
