/*
 * Post list for one category, with a header of three sort tabs and an empty view that holds a
 * publish button. The header, tab list and empty view are built on the first initView only; later
 * calls detach the existing header and add it again. Choosing a tab stores its sort type and calls
 * refresh(true). loadListData then posts the category, school, sort type and page to
 * "/starPei/list". Event 1018 also calls refresh(true).
 */
package com.mirelor.schoolhui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//星球界面
public class FrgDynamicList extends FrgList {

    /**
     * These are sent as "orderRule". The tab clicked decides which one goes into type.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_REPLY_NEW = 2;
    public static final int TYPE_ESSENCE = 3;
    /**
     * Category id. When it is not empty it is sent as "starPeiCateId", and it is also passed to
     * AdDynamicList.
     */
    String typeList = "";

    public static FrgDynamicList newInstance(String type) {
        FrgDynamicList frg = new FrgDynamicList();
        frg.typeList = type;
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdDynamicList(this, typeList);
    }

    View top;

    @Override
    protected void initView() {
        super.initView();
        typeList.hashCode();

        // top is null only the first time, so the tabs, the empty view and the click listeners are
        // set up just once per fragment.
        if (top == null) {
            listView = new ArrayList<>();
            top = LayoutInflater.from(act).inflate(R.layout.top_frg_dynamic_list, null);

            tvNew = top.findViewById(R.id.tvNew);
            tvReplyNew = top.findViewById(R.id.tvReplyNew);
            tvEssence = top.findViewById(R.id.tvEssence);
            listView.add(tvNew);
            listView.add(tvReplyNew);
            listView.add(tvEssence);

            View emptyView = LayoutInflater.from(act).inflate(R.layout.dynamic_list_empty, null);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A negative 85dp top margin pulls the empty view upward.
            rl.topMargin = ScreenUtils.dp2px(act, -85.0f);
            setEmptyView(emptyView, rl);

            setOnClickListener(new View[]{tvNew, tvReplyNew, tvEssence, emptyView.findViewById(R.id.tvPublish)});

            // Selecting the first tab here also calls refresh(true) during the first initView.
            doClickTab(tvNew);
        } else {
            ViewGroup vg = (ViewGroup) top.getParent();
            vg.removeView(top);
        }
        if (top != null) {
            addTopView(top);
        }
    }

    /**
     * Records v as the current tab, marks only v as selected among the three, and reloads through
     * refresh(true).
     */
    private void doClickTab(View v) {
        viewCur = v;
        for (View view : listView) {
            view.setSelected(v == view);
        }
        refresh(true);
    }

    View tvNew;
    View tvReplyNew;
    View tvEssence;
    View viewCur;
    int type = TYPE_NEW;
    List<View> listView = new ArrayList<>();

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // If accountId is empty, the publish button sets isNeedLogin and opens the login screen;
        // otherwise it opens the publish screen with null.
        if (view.getId() == R.id.tvPublish) {
            if (Utils.isEmpty(Key.accountId)) {
                Key.isNeedLogin = true;
                startActivity(new Intent(act, LoginActivity.class));
            } else {
                startActivity(ActDynamicPublish.getIntent(act, null));
            }
            return;
        }
        // Tapping the tab that is already selected only logs, so it sends no duplicate reload.
        if (viewCur == view) {
            Log.d(TAG);
            return;
        } else {
            Log.d(TAG);
        }
        switch (view.getId()) {
            case R.id.tvNew:
                type = TYPE_NEW;
                doClickTab(view);
                break;
            case R.id.tvReplyNew:
                type = TYPE_REPLY_NEW;
                doClickTab(view);
                break;
            case R.id.tvEssence:
                type = TYPE_ESSENCE;
                doClickTab(view);
                break;
        }
    }

    @Override
    public void onMessageReceived(int eventId, Bundle data) {
        super.onMessageReceived(eventId, data);
        switch (eventId) {
            //刷新动态列表
            case KeyBroadcast.UPDATE_DYNAMIC_LIST:
                refresh(true);
                break;
        }
    }

    /**
     * The first loadListData call only adds the divider and returns without a request; posts are
     * fetched from the second call on.
     */
    boolean isFirst=true;
    @Override
    public void loadListData() {
        super.loadListData();
        if(isFirst){
            recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
            isFirst=false;
            return;
        }
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        if (!Utils.isEmpty(typeList)) {
            map.put("starPeiCateId", typeList);
        }
        map.put("schoolId", Key.schoolId);
        map.put("orderRule", type);
        // The page index and page size come from FrgList, so loading more asks for the next page.
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        post(new OKTask("/starPei/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                deelListResult(string);
            }
        }));
    }
}
