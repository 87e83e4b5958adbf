/*
 * Shows one picture post: the post id from the launching intent fetches the full record, which
 * fills the author info, the counts and the image grid. A comment input fragment is attached once
 * in onResume. Two tabs share one RecyclerView, swapping between a comment adapter and a
 * collecting-people adapter, and both lists load through doSearchList, which picks its endpoint
 * from type. Paging state is shared: refreshType decides whether a response replaces or appends
 * rows, and isCanLoadMore is set only when a page returns at least 10 rows. Posted comments and
 * received messages either reload the visible list or mark the hidden one stale for its next tab
 * switch.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdMallOrderCommentPicList;
import com.mirelor.schoolhui.adapter.AdPicDetailCommentList;
import com.mirelor.schoolhui.adapter.AdPicLikePeopleList;
import com.mirelor.schoolhui.fragment.news.FrgCommentInputSuper;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActPicDetail extends BAct {
    NestedScrollView scrollView;
    RecyclerView recyclerViewPic, recyclerViewComment;
    TextView tvCountRead, tvCountComment, tvCountPraise, tvTime, tvTitle1, tvName, tvEmpty;
    ImageView ivPhoto;
    AdPicLikePeopleList adapterPeople;
    AdMallOrderCommentPicList adapterPic;
    List<Map> listComment, listPraise;
    AdPicDetailCommentList adapterComment;
    public Map data;
    public FrgCommentInputSuper frg;
    boolean isAddFrg = false, refreshType = true, isCanLoadMore = true, isNeedRefreshCommentList = true, isNeedRefreshPeopleList = true;
    public int pageSize = 10;
    int page = 1;
    /**
     * The map is cast to Serializable, so it must be one at runtime. initView reads it back under
     * the same "data" key, and its "pictureId" keys every request.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActPicDetail.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pic_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isNormal = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("详情");
        // The intent map is only a seed; doSearchDetail replaces data with the server record once
        // it loads.
        data = (Map) getIntent().getSerializableExtra("data");
        lineComment = findViewById(R.id.lineComment);
        linePraise = findViewById(R.id.linePraise);
        scrollView = findViewById(R.id.scrollView);
        ivPhoto = findViewById(R.id.ivPhoto);
        recyclerViewPic = findViewById(R.id.recyclerView);
        recyclerViewComment = findViewById(R.id.recyclerViewComment);
        tvName = findViewById(R.id.tvName);
        tvTime = findViewById(R.id.tvTime);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvCountRead = findViewById(R.id.tvCountRead);
        tvCountComment = findViewById(R.id.tvCountComment);
        tvCountPraise = findViewById(R.id.tvCountFans);
        scrollView = findViewById(R.id.scrollView);
        // This single list view serves both tabs, and onClick swaps adapters into it.
        recyclerViewComment.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewComment.addItemDecoration(Utils.getRecyclerViewLine(this));
        adapterComment = new AdPicDetailCommentList(ActPicDetail.this);
        recyclerViewComment.setAdapter(adapterComment);
        // The outer scroll view also triggers paging, through listener's bottom check.
        scrollView.setOnTouchListener(listener);
        // load the next page once the list stops scrolling at its last item
        recyclerViewComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 10 rows lastItemCount is 9, so the next page is requested only when row 9
                // is visible and scrolling has stopped.
                int lastItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == lastItemCount && visibleItemCount > 0) {
                    if (isCanLoadMore) {

                    } else return;
                    // With refreshType false, getPageIndex advances the page and the response is
                    // appended instead of replacing the list.
                    refreshType = false;
                    doSearchList();
                }
            }
        });
        listComment = new ArrayList<>();
        listPraise = new ArrayList<>();
        doSearchDetail();
        // type is still 0 here, so this call passes the tab guard and selects the comment tab.
        // Because isNeedRefreshCommentList starts true, it also loads the first page.
        setOnClickListener(new View[]{tvCountComment, tvCountPraise});
        onClick(tvCountComment);
    }

    private void doSearchDetail() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pictureId", getText(data, "pictureId"));
        // Only a 200 code replaces data with the first element of the returned list and redraws;
        // any other code leaves the seed data and the views as they were.
        UtilsOKHttp1.getInstance(this).post(new OKTask("/picture/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map result = Utils.getResponseMap(json);
                if (getCode(result) == 200) {
                    data = ((List<Map>) result.get("data")).get(0);
                    doShowDetail();
                }
            }
        }));
    }

    private void doShowAccountInfo() {
        Map account = (Map) data.get("account");
        displayImage(ivPhoto, getText(account, "icon"));
        tvName.setText(getText(account, "nickname"));
        tvTime.setText(getText(data, "createDate"));
        tvTitle1.setText(getText(data, "title"));
    }

    private void doShowDetail() {
        doShowAccountInfo();
        // frg is only created in onResume, so this call relies on the response arriving after
        // onResume has run.
        frg.updateLike(Utils.getInt(data, "isCollection"));
        tvTime.setText(getText(data, "createDate"));
        tvTitle1.setText(getText(data, "title"));
        tvCountRead.setText(Utils.getInt(data, "readingNumber") + "阅读");
        tvCountComment.setText("评论  " + Utils.getInt(data, "commentNumber"));
        tvCountPraise.setText("收藏  " + Utils.getInt(data, "collectionNumber"));
        String picStr = getText(data, "imgAddress");
        List<String> pics = new ArrayList<>();
        // For example, "a,b,c" gives three image entries. A string with no comma becomes a single
        // entry as it stands.
        if (picStr.contains(",")) {
            String[] split = picStr.split(",");
            for (String pic : split) {
                pics.add(pic);
            }
        } else pics.add(picStr);
        // One picture gives 1 column and two give 2. Three or more give 3, so 5 pictures make two
        // rows of 3 columns.
        int spanCount = pics.size() == 1 ? 1 : pics.size() == 2 ? 2 : 3;
        adapterPic = new AdMallOrderCommentPicList(this, pics.size());
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerViewPic.setLayoutManager(gridLayoutManager);
        // Both spacing arguments are 3dp, converted to pixels for this screen.
        while (recyclerViewPic.getItemDecorationCount() > 0) recyclerViewPic.removeItemDecorationAt(0);
        recyclerViewPic.addItemDecoration(new GridSpaceItemDecoration(spanCount, ScreenUtils.dp2px(activity, 3.0F), ScreenUtils.dp2px(activity, 3.0F)));
        adapterPic.setRound(false);
        adapterPic.replace(pics);
        recyclerViewPic.setAdapter(adapterPic);
    }

    /**
     * Records whether the people list must reload on its next tab switch. If that tab is already
     * showing, it reloads at once, because doRefreshCommentList fetches for the current type.
     */
    public void updatePeopleList(boolean isNeedRefresh) {
        this.isNeedRefreshPeopleList = isNeedRefresh;
        if (type == 2) {
            doRefreshCommentList();
        }
    }

    View lineComment, linePraise;
    /**
     * 0 before any tab is chosen, 1 for the comment tab, 2 for the collection tab; doSearchList
     * and the callbacks branch on it.
     */
    int type = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCountComment:
                // Tapping the active tab returns early, so it neither restyles nor reloads.
                if (type == 1) return;
                tvCountComment.setTextColor(Color.BLACK);
                tvCountPraise.setTextColor(Color.parseColor("#999999"));
                lineComment.setVisibility(View.VISIBLE);
                linePraise.setVisibility(View.GONE);
                type = 1;
                recyclerViewComment.setAdapter(adapterComment);
                // The list reloads only when flagged stale. Otherwise the adapter keeps its rows,
                // and only the empty label is matched to its count.
                if (isNeedRefreshCommentList) {
                    isNeedRefreshCommentList = false;
                    doRefreshCommentList();
                } else tvEmpty.setVisibility(adapterComment.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.tvCountFans:
                if (type == 2) return;
                tvCountPraise.setTextColor(Color.BLACK);
                tvCountComment.setTextColor(Color.parseColor("#999999"));
                linePraise.setVisibility(View.VISIBLE);
                lineComment.setVisibility(View.GONE);
                type = 2;
                // The people adapter is created lazily on the first visit and reused afterwards.
                if (adapterPeople == null) adapterPeople = new AdPicLikePeopleList(this);
                recyclerViewComment.setAdapter(adapterPeople);
                if (isNeedRefreshPeopleList) {
                    isNeedRefreshPeopleList = false;
                    // Since type is now 2, this fetches the collection list, not comments.
                    doRefreshCommentList();
                } else tvEmpty.setVisibility(adapterPeople.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only move events are checked. Returning false lets the scroll view still handle the
            // touch itself.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = scrollView.getScrollY();
                if (scrollY <= 0) {
                    Log.i("Main", "正在顶部");
                } else if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollY + scrollView.getHeight()) {
                    Log.i("已经滚动到底部");
                    Log.i("MeasuredHeight:" + scrollView.getMeasuredHeight() + ",ScrollY:" + scrollY + ",Height:" + scrollView.getHeight());
                    if (isCanLoadMore) {
                        // Cleared before the request so further move events cannot send duplicate
                        // requests; the response sets it again.
                        isCanLoadMore = false;
                        refreshType = false;
                        doSearchList();
                    }
                }
            }
            return false;
        }
    };

    public int getPageIndex() {
        // A refresh resets the page to 1, while each further load adds 10, so successive values
        // are 1, 11, 21. This value is sent as pageNum.
        page = refreshType ? 1 : page + 10;
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAddFrg makes sure the input fragment is created and attached only on the first resume.
        if (!isAddFrg) {
            // Receives whatever data holds at the first resume, which can still be the intent's
            // seed map.
            frg = FrgCommentInputSuper.newInstance(5, data, scrollView, scrollView);
            // After a comment posts, the comment list reloads if it is visible; otherwise it is
            // marked stale for the next switch to it.
            frg.setOnCommentSuc(() -> {
                if (type == 1) doRefreshCommentList();
                else isNeedRefreshCommentList = true;
            });
            Utils.doReplaceFragment(R.id.flInput, fm, frg, "input");
            isAddFrg = true;
        }
    }

    public void doRefreshCommentList() {
        // Resets paging so the response replaces the list, and scrolls the outer view to its
        // bottom first.
        refreshType = true;
        scrollView.fullScroll(View.FOCUS_DOWN);
        doSearchList();
    }

    private void doSearchList() {
        // Type 1 uses the comment endpoint; any other type uses the collection endpoint, which
        // also receives comprehensiveType 2.
        String url = type == 1 ? "/comprehensiveComment/list" : "/comprehensiveCollection/list";
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("comprehensiveId", getText(data, "pictureId"));
        if (type == 2) map.put("comprehensiveType", 2);
        map.put("pageSize", 10);
        map.put("pageNum", getPageIndex());
        map.put("status", 1);
        final int reqType = type;
        final boolean reqRefresh = refreshType;
        UtilsOKHttp1.getInstance(this).post(new OKTask(url, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map result = Utils.getResponseMap(json);
                List<Map> list = (List<Map>) result.get("data");
                if (getCode(result) == 200) {
                    list = (List<Map>) result.get("data");
                }
                // A missing list becomes empty, so the branches below still run and the empty
                // label follows the adapter's row count.
                if (list == null) list = new ArrayList<>();
                // A refresh also updates the tab counter from the response's "count" field, and
                // for comments the input fragment's count too. Paging only appends rows.
                if (reqRefresh) {
                    if (reqType == 1) {
                        tvCountComment.setText("评论  " + Utils.getInt(result, "count"));
                        frg.updateCommentCount(Utils.getInt(result, "count") + "");
                        adapterComment.replace(list);
                    } else {
                        tvCountPraise.setText("收藏  " + Utils.getInt(result, "count"));
                        adapterPeople.replace(list);
                    }
                } else {
                    if (reqType == 1) adapterComment.append(list);
                    else adapterPeople.append(list);
                }
                if (reqType == type) {
                    tvEmpty.setVisibility(recyclerViewComment.getAdapter().getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                    // A page with fewer than 10 rows stops paging. For example, 7 rows gives false,
                    // while exactly 10 rows still allows one more request.
                    isCanLoadMore = list.size() >= 10;
                }
                dismissDialog();
            }
        }));
    }

    @Override
    public void onMessageReceived(int code, Bundle data) {
        super.onMessageReceived(code, data);
        switch (code) {
            // Same as the comment-posted callback: reload the comment list if it is visible,
            // otherwise mark it stale.
            case KeyBroadcast.UPDATE_COMMENT_LIST:
                if (type == 1) doRefreshCommentList();
                else isNeedRefreshCommentList = true;
                break;
            case KeyBroadcast.UPDATE_PEOPLE_LIST:
                // Reloads the collection list only while its tab is showing; otherwise nothing is
                // marked.
                if (type == 2) doRefreshCommentList();
                break;
            case KeyBroadcast.NEED_REFRESH_DATA:
                // Reloads both the post record and whichever list is current.
                doSearchDetail();
                doRefreshCommentList();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a visible comment input instead of leaving the screen; this relies
            // on frg having been created in onResume.
            if (frg.input.getVisibility() == View.VISIBLE) {
                frg.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
