/*
 * Shows one voting contestant's detail page. It loads the contestant record from "/player/load",
 * fills the header texts and picture list, then pages that contestant's vote history from
 * "/vote/list" into a second list. The map given to getIntent reaches initView through
 * DCacheCenter, and doSearchDetail later replaces it with the server record that voting, sharing
 * and history requests read. The paging state (page, refreshType, isCanLoadMore) is shared by the
 * RecyclerView scroll listener, the NestedScrollView touch listener, the tvAll button and
 * updateListData.
 */
package com.mirelor.schoolhui.activity;

import talvovik.sts.OnStsResultListener;
import talvovik.sts.StsInfoManager;
import talvovik.sts.StsTokenInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdVotePeapleDetailHistoryList;
import com.mirelor.schoolhui.adapter.AdVotePeopleDetailPicList;
import com.mirelor.schoolhui.fragment.dialog.FrgVoteSucDialog;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActVotePeopleDetail1 extends BAct {

    /**
     * The map is stored in DCacheCenter under the key "data", not put in an Intent extra, and
     * initView reads whatever is under that key. A second call before this activity's initView
     * runs therefore replaces the first map.
     */
    public static Intent getIntent(Context context, Map data){
        Intent intent=new Intent(context, ActVotePeopleDetail1.class);
        DCacheCenter.put("data",data);
        return intent;
    }

    /**
     * Starts as the map from getIntent. After a successful detail load it becomes the first
     * element of the response's data list, and activityId, playerId, imgAddress and title are read
     * from it.
     */
    Map data;
    TextView tvVoteTitle,tvInfo,tvCountPeole,tvCountHistory,tvAll,tvCount;
    RecyclerView recyclerView;
    RecyclerView recyclerViewPic;
    AdVotePeapleDetailHistoryList adapterHistory;
    AdVotePeopleDetailPicList adapterPic;
    NestedScrollView scrollView;

    /**
     * Rows requested per history call. updateListData compares against a literal 10, so the two
     * values must change together.
     */
    public int pageSize = 10;
    /**
     * The value sent as pageNum. getPageIndex resets it to 1 on refresh and otherwise adds 10, so
     * successive requests send 1, 11, 21.
     */
    int page=1;
    /**
     * When true, the next history result replaces the list and getPageIndex restarts at 1.
     * updateListData sets it back to false once a refresh has been applied.
     */
    boolean refreshType = true;// true 刷新数据;false 加载数据
    /**
     * Becomes false when a history page returns fewer than 10 rows, which stops both
     * scroll-triggered loads. The scroll and touch listeners also clear it while their own
     * request is in flight.
     */
    boolean isCanLoadMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.act_vote_people_detail1;
    }

    @Override
    public void initView() {
        super.initView();
        data= (Map) DCacheCenter.get("data");
        rlTop.setBackgroundColor(Color.parseColor("#8758FF"));
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setTextColor(Color.WHITE);
        setTitle("选手详情");

        scrollView=findViewById(R.id.scrollView);
        tvAll=findViewById(R.id.tvAll);
        tvVoteTitle=findViewById(R.id.tvVoteTitle);
        tvInfo=findViewById(R.id.tvInfo);
        tvCountPeole=findViewById(R.id.tvCountPeole);
        tvCountHistory=findViewById(R.id.tvCountHistory);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerViewPic=findViewById(R.id.recyclerViewPic);
        tvCount=findViewById(R.id.tvCount);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        adapterHistory=new AdVotePeapleDetailHistoryList(this);
        recyclerView.setAdapter(adapterHistory);
        recyclerViewPic.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewPic.addItemDecoration(Utils.getRecyclerViewLine1(this, ScreenUtils.dp2px(this, 5),Color.WHITE));
        adapterPic=new AdVotePeopleDetailPicList(this);
        recyclerViewPic.setAdapter(adapterPic);


        setOnClickListener(new int[]{R.id.ivBack1,R.id.ivShare,R.id.tvVote,R.id.tvAll});

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Log.e(tag);
                LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                int allItemsCount = recyclerView.getAdapter().getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int childCounts = recyclerView.getChildCount();
                // The load fires when scrolling stops with the last item visible
                // (lastVisiblePosition == itemCount - 1). The childCounts > 0 test matters for an
                // empty list: there findLastVisibleItemPosition gives -1, which would equal 0 - 1.
                final int NEXT_PAGE_THRESHOLD = 1;
                // 滑动到底部或滑动到倒数第NEXT_PAGE_THRESHOLD个Item的时候预加载
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisiblePosition == allItemsCount - NEXT_PAGE_THRESHOLD) && childCounts > 0) {
                    Log.e(tag);
                    if (!isCanLoadMore) return;
                    Log.e(tag);
                    isCanLoadMore=false;
                    refreshType=false;
                    loadListData();
                }
            }
        });

        // The RecyclerView sits inside this NestedScrollView, so bottom-of-page detection is also
        // done on the scroll view's touch events.
        scrollView.setOnTouchListener(listener);

        // Only the detail is requested here; the first history load is chained from its success
        // callback.
        doSearchDetail();
    }

    /**
     * Queries by playerId and the current account. On code 200 it uses only the first element of
     * the data list; any other code leaves the screen unchanged and loads no history.
     */
    private void doSearchDetail() {
        Map<String,Object>map=new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("playerId", getText(data,"playerId"));
        post("/player/load", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Map res=Utils.getResponseMap(s);
                if (ActVotePeopleDetail1.this.getCode(res)==200){
                    List list= (List) res.get("data");
                    Map player= (Map) list.get(0);
                    String opusUrl=getText(player,"opusUrl");
                    if (!Utils.isEmpty(opusUrl)) {
                        // The click handler is installed only when opusUrl is non-empty. A guest
                        // is sent to LoginActivity with Key.isNeedLogin set. A logged-in user
                        // waits for an STS token refresh before opusUrl, with "&fromType=9"
                        // appended, is opened. The loading dialog is dismissed on both the success
                        // and the failure path.
                        adapterPic.setOnItemClickListener(new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                super.onItemClick(view, position);
                                if (StringUtils.isEmpty(Key.accountId)) {
                                    Key.isNeedLogin=true;
                                    startActivity(new Intent(activity, LoginActivity.class));
                                } else {
                                    showLoadingDialog();

                                    StsInfoManager.getInstance().refreshStsToken(new OnStsResultListener() {
                                        @Override
                                        public void onSuccess(StsTokenInfo stsTokenInfo) {
                                            Utils.doGoInitClick(activity, opusUrl + "&fromType=9");
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onFail() {
                                            dismissDialog();
                                            toast("获取sts信息失败");
                                        }
                                    });
                                }
                            }
                        });
                    }
                    tvVoteTitle.setText(getText(player,"index")+"号 "+getText(player,"name"));
                    tvCount.setText(getText(player,"pollCount"));
                    tvCountPeole.setText(getText(player,"ranking"));
                    tvCountHistory.setText(getText(player,"browse"));
                    tvInfo.setText(getText(player,"content"));

                   // imgAddress holds comma-separated picture addresses. For example,
                   // "a.jpg,,b.jpg" splits into three entries and the empty one is dropped, giving
                   // two pictures. A value without a comma becomes a one-item list, and an empty
                   // value hides the picture list.
                   String pic=getText(player,"imgAddress");
                    if (Utils.isEmpty(pic)){
                        recyclerViewPic.setVisibility(View.GONE);
                    }
                    else {
                        List<String>listPic=new ArrayList<>();
                        if (pic.contains(",")){
                            String []arr=pic.split(",");
                            for (String cover:arr){
                                if (!Utils.isEmpty(cover)){
                                    listPic.add(cover);
                                }
                            }

                        }
                        else {
                            listPic.add(pic);
                        }
                        adapterPic.replace(listPic);
                    }

                    // Swapping in the server record lets the vote, share and history calls read
                    // the activityId the server returned. loadListData runs with refreshType still
                    // true on the first load and after a vote, so the history restarts at page 1.
                    data=player;
                    loadListData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Log.d(tag);
        if (Utils.isFastClick())return;
        switch (view.getId()){
            case R.id.ivBack1:
            case R.id.ivBack:finish();break;
            case R.id.ivShare:
                // Sharing uses only the first comma-separated entry, so "a.jpg,b.jpg" gives
                // "a.jpg". If that entry is empty the whole string is kept; ",b.jpg" stays
                // ",b.jpg".
                String imgAddress=getText(data,"imgAddress");
                if (!Utils.isEmpty(imgAddress)&&imgAddress.contains(",")){
                    String[] arr=imgAddress.split(",");
                    if (arr.length>0){
                        if (!Utils.isEmpty(arr[0]))imgAddress=arr[0];
                    }
                }
                WeChatShareUtils.shareSmall(fm,WeChatShareUtils.TYPE_VOTE_PEOPLE_DETAIL,getText(data,"playerId"),"",getText(data,"title"),"",imgAddress);
                break;
            case R.id.tvVote:
                // The current account is sent as both voter and publisher. On code 200 a success
                // dialog is shown and the detail and history are reloaded from scratch; otherwise
                // the dialog shows the server's msg.
                Map<String,Object>map=new HashMap<>();
                map.put("accountId", Key.accountId);
                map.put("publisherAccountId", Key.accountId);
                map.put("activityId", getText(data,"activityId"));
                map.put("playerId", getText(data,"playerId"));
                post("/vote/add", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Map res=Utils.getResponseMap(s);
                        if (Utils.getInt(res,"code")==200){
                            FrgVoteSucDialog.newInstance(FrgVoteSucDialog.TYPE_VOTE_SUC).show(fm,"suc");
                            refreshType=true;
                            doSearchDetail();
                        }
                        else {
                            FrgVoteSucDialog.newInstance(FrgVoteSucDialog.TYPE_VOTE_FAILED,getText(res,"msg")).show(fm,"suc");
                        }
                    }
                });
                break;
            // This runs with whatever refreshType is current, which is false after the first
            // result, so it requests the next page. It does not consult isCanLoadMore.
            case R.id.tvAll:loadListData();break;
        }
    }


    /**
     * getPageIndex advances page when the request is built, before any reply, so a failed request
     * still moves paging forward.
     */
    private void loadListData() {
        Map<String,Object>map=new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("activityId", getText(data,"activityId"));
        map.put("playerId", getText(data,"playerId"));
        map.put("pageSize", pageSize);
        map.put("pageNum", getPageIndex());
        post("/vote/list", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                deelListResult(s);
            }
        });
    }


    /**
     * Reads and advances page in one step: a refresh gives 1, otherwise page + 10. Calling it
     * without sending a request skips a page.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page+10;
        return page;
    }

    /**
     * Any non-200 reply counts as an empty page. On a refresh that clears the list, on an append
     * nothing is added, and either way isCanLoadMore becomes false.
     */
    public void deelListResult(String str) {
        Log.d(tag);
        Map map= Utils.getResponseMap(str);
        if (getCode(map)==200){
            List list= (List) map.get("data");
            updateListData(list);
        }
        else {
            updateListData(new ArrayList());
        }
    }

    /**
     * A full page of 10 or more rows means more may exist. tvAll shows one label for an empty
     * history, one for more to load, and one for everything shown.
     */
    public void updateListData(List list) {
        Log.d(tag);
            if (refreshType) {
                refreshType=false;
                adapterHistory.replace(list);
            } else {
                adapterHistory.append(list);
            }
            isCanLoadMore = list.size() >= 10;

        tvAll.setText(adapterHistory.getItemCount()==0?"暂无投票记录":isCanLoadMore?"点击加载更多":"已显示全部");
    }


    /**
     * On each ACTION_MOVE it tests whether the content's bottom is in view: child height <=
     * scrollY + viewport height. For example, a 2000px child with an 800px viewport at scrollY
     * 1200 gives 2000 <= 2000, so a page loads. isCanLoadMore is cleared first so further MOVE
     * events in the same drag send no duplicate request; updateListData sets it again. Returning
     * false lets the scroll view still handle the touch.
     */
    View.OnTouchListener listener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.e(tag);
            if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){

                int scrollY = scrollView.getScrollY();
                if(scrollY <= 0){
                    Log.i("Main","正在顶部");
                }
                else if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollY + scrollView.getHeight()) {
                    Log.i("已经滚动到底部");
                    Log.i("MeasuredHeight:"+scrollView.getMeasuredHeight()+",ScrollY:"+scrollY+",Height:"+scrollView.getHeight());

                    if (isCanLoadMore){
                        isCanLoadMore=false;
                        // 没加载完数据,允许上拉继续加载
                        refreshType=false;
                        loadListData();
                    }

                }
            }
            return false;
        }
    };

}
