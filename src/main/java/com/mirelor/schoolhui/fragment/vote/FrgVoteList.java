/*
 * Shows a paged list of activities for one category and the current school, fetched from
 * "/activity/list" through the FrgList base's paging and result handling. newInstance keeps the
 * category id in type, which every page sends as "activityCateId" and which also serves as the
 * fragment's tag. initView sets a grey background and a vertical list with 10 dp dividers.
 */
package com.mirelor.schoolhui.fragment.vote;

import android.graphics.Color;
import android.view.View;

import com.mirelor.schoolhui.adapter.AdVoteList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

public class FrgVoteList extends FrgList {

    public static FrgVoteList newInstance(String type) {
        FrgVoteList fragment = new FrgVoteList();
        fragment.type = type;
        fragment.setTag( "" + type );
        return fragment;
    }

    String type;

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdVoteList( this );
    }

    @Override
    protected void initView() {
        super.initView();
        ((View) refreshLayout).setBackgroundColor( Color.parseColor( "#F4F4F4" ) );
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 10)));
    }

    @Override
    public void loadListData() {
        // The base step runs first; the page index and page size come from the FrgList base.
        super.loadListData();
        Map map = new HashMap();
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        map.put("activityCateId", type);
        map.put( "schoolId", Key.schoolId );
        post("/activity/list", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                deelListResult(data);
            }
        });
    }


}
