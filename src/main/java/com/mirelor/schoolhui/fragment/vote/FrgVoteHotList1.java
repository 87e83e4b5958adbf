/*
 * Shows the same per-activity ranking list as a plain paged list, relying on the FrgListAddView
 * base for paging and result handling. initView styles the list as a rounded white card with 10 dp
 * margins on a coloured background, adds an inflated header that holds the back button, and starts
 * the first load. loadListData posts to "/player/personMakesRankingList" with the activity id from
 * the map given to newInstance, then hands the response to the inherited deelListResult.
 */
package com.mirelor.schoolhui.fragment.vote;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.AdVoteHotList;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.fragment.FrgListAddView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

public class FrgVoteHotList1 extends FrgListAddView {

    public static FrgVoteHotList1 newInstance(Map data) {
        FrgVoteHotList1 fragment = new FrgVoteHotList1();
        fragment.data = data;
        return fragment;
    }

    Map data;


    @Override
    public BaseAdapter getAdapter() {
        return new AdVoteHotList(this);
    }


    @Override
    protected void initView() {
        // Runs before the styling below, which works on the inherited scrollView and recyclerView.
        super.initView();
        scrollView.setBackgroundColor(Color.parseColor("#8758FF"));
        recyclerView.setBackgroundResource(R.drawable.round_white);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
        int padding = ScreenUtils.dp2px(act, 10);
        // Edits the margins on the list's current layout params object. The cast fails if the
        // parent supplies a params type without margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.bottomMargin = padding;
        layoutParams.topMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.leftMargin = padding;

        View topView = LayoutInflater.from(act).inflate(R.layout.top_vote_hot_list, null);
        rlTopbar = topView.findViewById(R.id.rlTopbar);
        doAddTopView(topView);
        // The back button sits in the inflated header, so its listener is attached to that view
        // directly; onClick finishes the screen when it is tapped.
        setOnClickListener( topView.findViewById( R.id.ivBack1 ) );
        loadListData();
    }

    private View rlTopbar;

    /**
     * Hides the host activity's top bar whenever this fragment is selected.
     */
    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        if (act != null) {
            ((BAct) act).rlTop.setVisibility(View.GONE);
        }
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


    @Override
    public void loadListData() {
        // The base step runs before the request is built; pageSize and getPageIndex come from the
        // base class.
        super.loadListData();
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

            @Override
            public void onFail(String error) {
                super.onFail( error );
                loadFailed();
            }
        } );
    }



}
