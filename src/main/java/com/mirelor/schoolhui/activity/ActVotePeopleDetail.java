/*
 * Shows one contestant's details, photos and vote history, and lets the user vote for or share
 * that contestant. The contestant map arrives through DCacheCenter under "data", the same key
 * ActVoteDetail uses, and supplies playerId, activityId, title and imgAddress for every request.
 * initView wires the views and adapters, then fires the detail request and the first page of
 * history; later pages come from the refresh layout's load-more callback. refreshType and page
 * carry paging state between loadListData, getPageIndex and updateListData. Every server reply is
 * parsed by Utils.getResponseMap and counts as a success only when its code is 200.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdVotePeapleDetailHistoryList;
import com.mirelor.schoolhui.adapter.AdVotePeopleDetailPicList;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgVoteSucDialog;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActVotePeopleDetail extends BAct {
    Map data;
    RefreshLayout refreshLayout;
    TextView tvVoteTitle;
    TextView tvInfo;
    TextView tvCountPeole;
    TextView tvCountHistory;
    RecyclerView recyclerView, recyclerViewPic;
    TextView tvCount;
    AdVotePeapleDetailHistoryList adapterHistory;
    AdVotePeopleDetailPicList adapterPic;
    /**
     * Page length sent to the server, and also the threshold in updateListData: a page shorter
     * than this ends paging.
     */
    public int pageSize = 10;
    int page = 1;
    /**
     * True until the first history result arrives; it makes the next request ask for page 1 and
     * makes that result replace the list rather than append to it.
     */
    boolean refreshType = true;

    public static Intent getIntent(Context c, Map data) {
        Intent i = new Intent(c, ActVotePeopleDetail.class);
        DCacheCenter.put("data", data);
        return i;
    }

    @Override
    public void initView() {
        super.initView();
        data= (Map) DCacheCenter.get("data");
        rlTop.setBackgroundColor(Color.parseColor("#8758FF"));
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setTextColor(Color.WHITE);
        setTitle("选手详情");
        refreshLayout = findViewById(R.id.refreshLayout);
        tvVoteTitle = findViewById(R.id.tvVoteTitle);
        tvInfo = findViewById(R.id.tvInfo);
        tvCountPeole = findViewById(R.id.tvCountPeole);
        tvCountHistory = findViewById(R.id.tvCountHistory);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewPic = findViewById(R.id.recyclerViewPic);
        tvCount = findViewById(R.id.tvCount);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        adapterHistory = new AdVotePeapleDetailHistoryList(this);
        recyclerView.setAdapter(adapterHistory);


        recyclerViewPic.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewPic.addItemDecoration(Utils.getRecyclerViewLine1(this, ScreenUtils.dp2px(this, 5), Color.WHITE));
        adapterPic = new AdVotePeopleDetailPicList(this);
        recyclerViewPic.setAdapter(adapterPic);

        setOnClickListener(R.id.ivBack1, R.id.ivShare, R.id.tvVote);
        // Pull-to-refresh is off, so only scrolling to the end triggers loadListData;
        // resetNoMoreData clears any earlier end-of-list state before paging starts.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.resetNoMoreData();
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadListData());
        refreshLayout.autoRefresh();

        // The two requests are independent: the detail fills the header and photo list, and the
        // history fills recyclerView.
        doSearchDetail();
        loadListData();

    }

    private void doSearchDetail() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("playerId", getText(this.data, "playerId"));
        this.post("/player/load", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map res = Utils.getResponseMap(json);
                // The player data comes back as a list and only its first element is read; any
                // other code leaves the header unchanged.
                if (ActVotePeopleDetail.this.getCode(res) == 200) {
                    List data = (List) res.get("data");
                    Map map = (Map) data.get(0);
                    ActVotePeopleDetail.this.tvVoteTitle.setText(ActVotePeopleDetail.this.getText(map, "index") + "号 " + ActVotePeopleDetail.this.getText(map, "name"));
                    ActVotePeopleDetail.this.tvCount.setText(ActVotePeopleDetail.this.getText(map, "pollCount"));
                    ActVotePeopleDetail.this.tvCountPeole.setText(ActVotePeopleDetail.this.getText(map, "ranking"));
                    ActVotePeopleDetail.this.tvCountHistory.setText(ActVotePeopleDetail.this.getText(map, "browse"));
                    ActVotePeopleDetail.this.tvInfo.setText(ActVotePeopleDetail.this.getText(map,"content"));
                    // imgAddress holds one or more image paths joined by commas. For example
                    // "a.jpg,,b.jpg" splits into three parts and the empty middle one is skipped,
                    // giving [a.jpg, b.jpg]; with no comma the whole string is the single item. An
                    // empty value hides the photo list and leaves adapterPic untouched.
                    String imgAddress = ActVotePeopleDetail.this.getText(map, "imgAddress");
                    if (Utils.isEmpty(imgAddress)) {
                        ActVotePeopleDetail.this.recyclerViewPic.setVisibility(View.GONE);
                    } else {
                        List<String> src = new ArrayList<String>();
                        if (imgAddress.contains(",")) {
                            String[] split = imgAddress.split(",");
                            for (String s : split) {
                                if (!Utils.isEmpty(s)) {
                                    src.add(s);
                                }
                            }
                        } else {
                            src.add(imgAddress);
                        }
                        ActVotePeopleDetail.this.adapterPic.replace(src);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.ivShare:
                // The share link is built from type 6 and the playerId, and the dialog is told to
                // offer a download option as well.
                FrgShareDialog.newInstance(WeChatShareUtils.getShareUrl(WeChatShareUtils.TYPE_VOTE_PEOPLE_DETAIL, getText(data, "playerId")), getText(data, "title"), "", getText(data, "imgAddress"))
                        .setShowDownload(true)
                        .show(fm, "share");
                break;
            case R.id.tvVote:
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                // The same account is sent as both voter and publisher.
                map.put("publisherAccountId", Key.accountId);
                map.put("activityId", getText(data, "activityId"));
                map.put("playerId", getText(data, "playerId"));
                this.post("/vote/add", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        Map res = Utils.getResponseMap(json);
                        // On code 200 the dialog opens in mode 1; any other code opens it in mode
                        // 2 with the server's msg text, so failures also reach the user through
                        // the same dialog.
                        if (Utils.getInt(res, "code") == 200) {
                            FrgVoteSucDialog.newInstance(FrgVoteSucDialog.TYPE_VOTE_SUC).show(fm, "suc");
                        } else {
                            FrgVoteSucDialog.newInstance(FrgVoteSucDialog.TYPE_VOTE_FAILED, ActVotePeopleDetail.this.getText(res, "msg")).show(fm, "suc");
                        }
                    }
                });
                break;
        }
    }

    private void loadListData() {

        Map map = new HashMap();
        map.put("activityId", getText(data, "activityId"));
        map.put("playerId", getText(data, "playerId"));
        map.put("pageSize", this.pageSize);
        map.put("pageNum", this.getPageIndex());
        this.post("/vote/list", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            public void onSuccess(String json) {
                super.onSuccess(json);
                ActVotePeopleDetail.this.deelListResult(json);
            }
        });
    }

    /**
     * Calling this changes page as a side effect, so it must be called exactly once per request.
     */
    public int getPageIndex() {
        if (refreshType) {
            page = 1;
        } else {
            page += 10;
        }
        return page;
    }

    public void deelListResult(String json) {
        Log.d(tag);
        Map res = Utils.getResponseMap(json);
        // A non-200 reply is treated as an empty page, so updateListData still ends the loading
        // state and marks the list as finished.
        if (getCode(res) == 200) {
            updateListData((List) res.get("data"));
        } else {
            updateListData(new ArrayList());
        }
    }

    public void updateListData(List dataList) {
        Log.d(tag);
        // refreshType is cleared here, on the first result, not when the request is sent; until
        // then every call to getPageIndex resets page to 1.
        if (refreshType) {
            refreshType = false;
            adapterHistory.replace(dataList);
            refreshLayout.finishRefresh();
        } else {
            adapterHistory.append(dataList);
            refreshLayout.finishLoadMore();
        }
        // With pageSize 10, a page of 7 items ends paging and stops further load-more calls, while
        // a full page of 10 keeps load-more enabled.
        if (dataList.size() < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_vote_people_detail1;
    }

}
