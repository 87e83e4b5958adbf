/*
 * Shows a paged ranking list for one activity inside a collapsing app bar. Pages come from
 * "/player/personMakesRankingList", and the toolbar fades in as the header collapses. newInstance
 * stores the caller's map, whose "activityId" every request sends. initView wires the views and
 * starts the first load; later loads come from the refresh layout's load-more callback. Each
 * response goes through deelListResult into updateListData, which uses the shared refreshType flag
 * to replace the list on the first result and append after that, and ends paging when a page comes
 * back short.
 */
package com.mirelor.schoolhui.fragment.vote;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.AdVoteHotList;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgVoteHotList extends BaseFragment {

    RecyclerView recyclerView;
    Toolbar toolbar;

    SmartRefreshLayout refreshLayout;

    AppBarLayout appBarLayout;
    /**
     * Fade range in pixels. It is taken once from the refresh layout's top on the first offset
     * callback and reused on every later callback.
     */
    private int height;



    TextView tvHotTitle;
    AdVoteHotList adapter;
    Map data;

    /**
     * Collapse distance in pixels, positive as the header collapses; it is recomputed on every
     * offset change.
     */
    private  int ScrollUnm = 0; //滑动的距离


    public static FrgVoteHotList newInstance(Map data) {
        FrgVoteHotList fragment = new FrgVoteHotList();
        fragment.data = data;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_vote_hot_list;
    }


    /**
     * Hides the host activity's top bar while this fragment is selected; act must be a BAct or the
     * cast fails.
     */
    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        if (act != null) {
            ((BAct) act).rlTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        adapter = new AdVoteHotList(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        tvHotTitle = (TextView) findViewById(R.id.tvHotTitle);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh stays off, so only the load-more callback triggers requests after the
        // first one.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.resetNoMoreData();
        refreshLayout.setOnLoadMoreListener(layout -> {
            loadListData();
        });
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
        recyclerView.setAdapter(adapter);//设置适配器


        recyclerView.setNestedScrollingEnabled(false);//子recyclerview设置

        setOnClickListener(R.id.ivBack1);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged( recyclerView, newState );

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled( recyclerView, dx, dy );
                // Uses the top of the first visible child. A value of 0 or more means the list
                // sits at its top edge, and an empty list also counts as at top; only then may the
                // refresh layout take part in nested scrolling.
                int top=recyclerView.getChildCount()==0 ? 0: recyclerView.getChildAt(0).getTop(); //当滚动的时候禁止父类refreshLayout的刷新和加载更多 0表示滑倒顶部
                refreshLayout.setNestedScrollingEnabled(top >= 0);
            }
        });

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Captured on the first callback, after the views have been laid out; later callbacks
            // reuse the stored value.
            if (height == 0) {
                height = refreshLayout.getTop();
            }
            ScrollUnm = -verticalOffset;
            // Alpha grows linearly with collapse distance. With height 400 and verticalOffset
            // -100, ScrollUnm is 100 and alpha is (int)(100/400*255) = 63. Past height the colour
            // is left as it was last set.
            if (ScrollUnm <= 0) {
                //滚动到顶部，透明度为0
                toolbar.setBackgroundColor(Color.argb(0, 135, 90, 255));
            } else if (ScrollUnm <= height){
                //滚动中，透明度随着滑动距离而变化
                toolbar.setBackgroundColor(Color.argb((int) ((double)ScrollUnm / (double)height * 255), 135, 90, 255));
            }

            // These end states run after the fade and override it. Fully expanded gives a
            // transparent toolbar and a hidden title; fully collapsed gives the opaque colour and
            // shows the title.
            if( verticalOffset == 0){
                toolbar.setBackgroundColor(Color.argb(0, 0, 0, 0));
                tvHotTitle.setVisibility( View.GONE);

            }else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                toolbar.setBackgroundColor(Color.argb(255, 135, 90, 255));
                tvHotTitle.setVisibility( View.VISIBLE);
            }
        });

        // First page load. refreshType is still true here, so the result replaces the adapter
        // contents.
        loadListData();
    }
    @Override
    public void onClick(View v) {
        super.onClick( v );
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
        }
    }


    /**
     * Builds the request from the account id, the activity id in data, the page size and the page
     * index. getPageIndex changes shared paging state, so it must be called exactly once per
     * request.
     */
    private void loadListData() {
        Map map = new HashMap();
        map.put( "accountId", Key.accountId );
        map.put( "activityId", getText(data,"activityId"));
        map.put( "pageSize", pageSize);
        map.put( "pageNum", getPageIndex() );
        post( "/player/personMakesRankingList", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess( result );
                deelListResult( result );
            }
        } );
    }


    public int pageSize = 10;
    int page = 1;

    /**
     * Returns 1 while refreshType is true; otherwise moves the stored page forward and returns the
     * new value.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + 10;
        return page;
    }

    boolean refreshType = true;

    /**
     * Any code other than 200 is handled as an empty page, which also ends load-more through the
     * short-page check in updateListData.
     */
    public void deelListResult(String data) {
        Log.d( TAG );
        Map map = Utils.getResponseMap( data );
        if (getCode( map ) == 200) {
            List<Map> result = (List<Map>) map.get( "data" );
            updateListData( result );
        } else {
            updateListData( new ArrayList<>() );
        }
    }

    /**
     * refreshType is cleared after the first result, so only that result replaces the list and
     * every later one is appended. A page shorter than pageSize ends paging: 7 items against a
     * pageSize of 10 calls finishLoadMoreWithNoMoreData. A full page keeps load-more on.
     */
    public void updateListData(List data) {
        Log.d( TAG );
        if (refreshType) {
            refreshType = false;
            adapter.replace( data );
            refreshLayout.finishRefresh();
        } else {
            adapter.append( data );
            refreshLayout.finishLoadMore();
        }
        if (data.size() < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore( true );
        }
    }


    boolean isCanLoadMore = true;


}
