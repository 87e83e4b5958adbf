/*
 * Shows one answer to a question. The header is filled from the Intent map, then a load request
 * refreshes the author, time, counts and content. One RecyclerView switches between a comment list
 * (type 1) and a collection list (type 2), each fetched page by page. Tab type, the
 * replace-or-append flag and the load-more flag are shared fields that doSearchList's callback
 * reads when the response arrives, so callers set refreshType before calling it. The input
 * fragment is created in onResume and is used by the load callback and the back key; incoming
 * messages and the fragment's comment callback trigger list refreshes.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdPicDetailCommentList;
import com.mirelor.schoolhui.adapter.AdPicLikePeopleList;
import com.mirelor.schoolhui.fragment.news.FrgCommentInputSuper;
import com.mirelor.schoolhui.myui.other.ExpandableTextView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActQAReplyDetail extends BAct {
    private TextView tvEmpty;
    private TextView tvTitle1, tvCount, tvName, tvTime, tvCountComment, tvCountPraise;
    ExpandableTextView tvContent;
    /**
     * Map passed in through getIntent; initData reads it before initView uses it, and it supplies
     * the ids, title and shareId for every request.
     */
    public Map data;
    Map qandA;
    AdPicDetailCommentList adapterComment;
    AdPicLikePeopleList adapterPeople;
    List<Map> listComment, listPraise;
    String qid;
    View lineComment, linePraise;
    /**
     * Stays 0 until the first tab click, then is 1 while the comment adapter is shown and 2 while
     * the collection adapter is shown; doSearchList picks its endpoint and adapter from it.
     */
    int type = 0;
    /**
     * refreshType true makes the next response replace the adapter rows with paging restarted at
     * 1, false makes it append; isCanLoadMore is cleared by a page shorter than 10; the two
     * isNeedRefresh flags make a tab reload the next time it is shown instead of reusing its
     * adapter.
     */
    boolean refreshType = true, isCanLoadMore = true, isNeedRefreshCommentList = true, isNeedRefreshPeopleList = true;
    public int pageSize = 10;
    int page = 1;

    NestedScrollView scrollView;
    private RecyclerView recyclerViewComment;
    public FrgCommentInputSuper frg;

    /**
     * Last content from the load response, kept so the layout listener can reapply it once the
     * text view's width has been set.
     */
    String content;
    /**
     * Makes onResume create and attach the input fragment only once per activity instance.
     */
    boolean isAddFrg = false;
    String qAndAId;
    private ImageView ivPhoto;

    /**
     * info must be Serializable at runtime, because it is cast before being stored as the "data"
     * extra and a non-Serializable map throws ClassCastException here.
     */
    public static Intent getIntent(Context context, Map info) {
        Intent intent = new Intent(context, ActQAReplyDetail.class);
        intent.putExtra("data", (Serializable) info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNormal = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        data = (Map) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("回答");

        lineComment = findViewById(R.id.lineComment);
        linePraise = findViewById(R.id.linePraise);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvContent = (ExpandableTextView) findViewById(R.id.tvContent);
        tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvCountComment = (TextView) findViewById(R.id.tvCountComment);
        tvCountPraise = (TextView) findViewById(R.id.tvCountFans);
        recyclerViewComment = (RecyclerView) findViewById(R.id.recyclerView);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

        recyclerViewComment.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewComment.addItemDecoration(Utils.getRecyclerViewLine(this));

        adapterComment = new AdPicDetailCommentList(this);
        recyclerViewComment.setAdapter(adapterComment);

        // Header fields are filled at once from the Intent map so the page is not blank while the
        // load request runs; doSearchDetail overwrites name and avatar later.
        Map account = (Map) data.get("account");
        tvName.setText(getText(account, "nickname"));
        Utils.displayImageCircle(ivPhoto, getText(account, "icon"));
        qandA = (Map) data.get("qandA");
        tvTitle1.setText(getText(data, "title"));
        tvCount.setText(Utils.getInt(data, "answerNumber") + "个回答");
        scrollView.setOnTouchListener(listener);
        recyclerViewComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Example: 10 rows loaded, last visible position 9, scroll state idle, so the next
                // page is requested; visibleItemCount > 0 skips an empty list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && visibleItemCount > 0) {
                    if (!isCanLoadMore) {
                        return;
                    }
                    refreshType = false;
                    doSearchList();
                }
            }
        });

        // The expandable text needs its own width before it can count lines, so setup waits for
        // the first layout pass, and the listener removes itself so this runs only once.
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = tvContent.getWidth() - ScreenUtils.dp2px(activity, 20);
                tvContent.initWidth(width);
                tvContent.setMaxLines(3);
                tvContent.setHasAnimation(true);
                tvContent.setOpenSuffix(" 全文");
                tvContent.setCloseSuffix(" 收起");
                tvContent.setCloseInNewLine(false);
                tvContent.setOpenSuffixColor(Color.parseColor("#4676B4"));
                tvContent.setCloseSuffixColor(Color.parseColor("#4676B4"));

                // Covers a load response that arrived before layout; otherwise the load callback
                // sets the text itself.
                if (!Utils.isEmpty(content)) {
                    tvContent.setOriginalText(content);
                }
            }
        });

        listComment = new ArrayList<>();
        listPraise = new ArrayList<>();
        setOnClickListener(tvCountComment, tvCountPraise);

        doSearchDetail();

        // With type still 0 and isNeedRefreshCommentList true, this selects the comment tab and
        // fetches its first page.
        onClick(tvCountComment);
    }

    /**
     * Uses the top-level "qandAId", falls back to the nested qandA map when that is empty, and on
     * a 200 code takes the first element of the "data" list to refresh author, time, counts,
     * content and the fragment's collection state.
     */
    private void doSearchDetail() {
        qAndAId = getText(data, "qandAId");
        qAndAId = Utils.isEmpty(qAndAId) ? getText(qandA, "qandAId") : qAndAId;
        Log.e(qAndAId);
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("qAndAId", qAndAId);
        post("/qAndA/load", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map map = Utils.getResponseMap(json);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    Map data = list.get(0);
                    Map account = (Map) data.get("account");
                    tvName.setText(getText(account, "nickname"));
                    qid = getText(data, "qid");
                    Utils.displayImageCircle(ivPhoto, getText(account, "icon"));
                    tvTime.setText(UTime.getTimeDown(getText(data, "updateDate")));

                    tvCountPraise.setText("收藏  " + getText(data, "collectionNumber"));
                    tvCountComment.setText("评论  " + getText(data, "commentNumber"));

                    content = getText(data,"content");
                    tvContent.setOriginalText(getText(data, "content"));
                    frg.updateLike(Utils.getInt(data, "isCollection"));
                }
            }
        });
    }

    /**
     * Stores whether the collection list should reload when next shown; if that tab is current it
     * reloads now regardless of the flag.
     */
    public void updatePeopleList(boolean isNeedRefresh) {
        isNeedRefreshPeopleList = isNeedRefresh;
        if (type == 2) {
            doRefreshCommentList();
        }
    }

    /**
     * Switches to replace mode so paging restarts at 1, scrolls the outer view to the bottom and
     * requests the list for the current type.
     */
    public void doRefreshCommentList() {
        refreshType = true;
        scrollView.fullScroll(View.FOCUS_DOWN);
        doSearchList();
    }

    /**
     * Gives 1 in refresh mode; otherwise it adds 10 to the previous value, so successive load-more
     * calls send 1, 11, 21; the result is also stored in page.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + 10;
        return page;
    }

    private void doSearchList() {
        String url = "";
        // Only type 1 uses the comment endpoint; types 0 and 2 both use the collection endpoint.
        if (type == 1) {//评论
            url = "/comprehensiveComment/list";
        } else {
            url = "/comprehensiveCollection/list";
        }

        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        // The collection tab always keys on "qandAId"; the comment tab prefers
        // "comprehensiveBussinessId" when the map has that key.
        if (type == 2) {
            param.put("comprehensiveId", getText(data, "qandAId"));
        } else {
            param.put("comprehensiveId", getText(data, data.containsKey("comprehensiveBussinessId") ? "comprehensiveBussinessId" : "qandAId"));
        }
        // pageSize is fixed at 10, the same number the response check uses to decide whether more
        // pages exist.
        param.put("comprehensiveType", 3);
        param.put("pageSize", 10);
        param.put("pageNum", getPageIndex());
        param.put("status", 1);

        final int requestType = type;
        final boolean requestRefresh = refreshType;
        OKTask task = new OKTask(url, param, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                Map map = Utils.getResponseMap(json);
                List<Map> listResponse = (List<Map>) map.get("data");
                if (getCode(map) == 200 && null != listResponse) {
                    listResponse = (List<Map>) map.get("data");
                    // Each row gets the answer's shareId and title copied in, so the adapters can
                    // read them per item.
                    for (Map item : listResponse) {
                        item.put("shareId", getText(data, "shareId"));
                        item.put("title", getText(data, "title"));
                    }
                }

                // When "data" is absent, the response counts as an empty page: a refresh clears
                // the adapter, an append adds nothing, and the empty view shows.
                if (null == listResponse) {
                    listResponse = new ArrayList<>();
                }

                // Only refresh responses update the tab label from "count"; the comment count is
                // also passed to the input fragment.
                if (requestRefresh) {
                    if (requestType == 1) {
                        tvCountComment.setText("评论  " + Utils.getInt(map, "count"));
                        frg.updateCommentCount(Utils.getInt(map, "count") + "");
                        adapterComment.replace(listResponse);
                    } else {
                        tvCountPraise.setText("收藏  " + Utils.getInt(map, "count"));
                        adapterPeople.replace(listResponse);
                    }
                } else {
                    if (requestType == 1) {
                        adapterComment.append(listResponse);
                    } else {
                        adapterPeople.append(listResponse);
                    }
                }
                // Visibility follows the row count of the adapter currently shown.
                tvEmpty.setVisibility(recyclerViewComment.getAdapter().getItemCount() <= 0 ? View.VISIBLE : View.GONE);

                // A page of 7 rows stops further loads; a full page of 10 allows them. This
                // response is the only place the flag is set back to true.
                isCanLoadMore = !(listResponse.size() < 10);
                dismissDialog();
            }
        });

        UtilsOKHttp1.getInstance(this).post(task);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_qa_reply_detail;
    }

    /**
     * Each tab branch returns early if already active, restyles both labels, sets type and the
     * shared RecyclerView's adapter, then either fetches a first page when flagged or shows the
     * empty view from the adapter's current count.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCountComment:
                if (type == 1) {
                    return;
                }
                tvCountComment.setTextColor(Color.BLACK);
                tvCountPraise.setTextColor(Color.parseColor("#999999"));

                lineComment.setVisibility(View.VISIBLE);
                linePraise.setVisibility(View.GONE);
                type = 1;
                recyclerViewComment.setAdapter(adapterComment);
                if (isNeedRefreshCommentList) {
                    isNeedRefreshCommentList = false;
                    doRefreshCommentList();
                } else {
                    tvEmpty.setVisibility(adapterComment.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.tvCountFans:
                if (type == 2) {
                    return;
                }

                tvCountPraise.setTextColor(Color.BLACK);
                tvCountComment.setTextColor(Color.parseColor("#999999"));

                linePraise.setVisibility(View.VISIBLE);
                lineComment.setVisibility(View.GONE);
                type = 2;
                // The collection adapter is created on first selection and reused after that, so
                // its rows survive tab switches.
                if (null == adapterPeople) {
                    adapterPeople = new AdPicLikePeopleList(this);
                }

                recyclerViewComment.setAdapter(adapterPeople);
                if (isNeedRefreshPeopleList) {
                    isNeedRefreshPeopleList = false;
                    doRefreshCommentList();
                } else {
                    tvEmpty.setVisibility(adapterPeople.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAddFrg) {
            // After a successful comment, the list refreshes at once if comments are visible;
            // otherwise it is marked to reload when that tab is next shown.
            frg = FrgCommentInputSuper.newInstance(7, data, scrollView, scrollView);
            frg.setOnCommentSuc(() -> {
                if (type == 1) {
                    doRefreshCommentList();
                } else {
                    isNeedRefreshCommentList = true;
                }
            });
            Utils.doReplaceFragment(R.id.flInput, fm, frg, "input");
            isAddFrg = true;
        }

    }

    /**
     * While the fragment's input is visible, back closes it and consumes the key; otherwise the
     * key gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //隐藏输入框
        if (keyCode == KeyEvent.KEYCODE_BACK && frg.input.getVisibility() == View.VISIBLE) {
            frg.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 997 reloads the detail and the current list; 1004 refreshes comments or marks them for
     * reload; 1005 refreshes only while the collection tab is showing.
     */
    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        switch (what) {
            case KeyBroadcast.NEED_REFRESH_DATA:
                doSearchDetail();
                doRefreshCommentList();
                break;
            case KeyBroadcast.UPDATE_COMMENT_LIST:
                if (type == 1) {//评论
                    doRefreshCommentList();
                } else {
                    isNeedRefreshCommentList = true;
                }
                break;
            case KeyBroadcast.UPDATE_PEOPLE_LIST:
                if (type == 2) {//收藏
                    doRefreshCommentList();
                }
                break;
        }
    }

    /**
     * Second load-more path: on a drag at the bottom of the scroll content it clears isCanLoadMore
     * before requesting, so repeated move events send one request until the response decides
     * whether more pages exist; returning false lets scrolling continue.
     */
    View.OnTouchListener listener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = scrollView.getScrollY();
                if (scrollY <= 0) {
                    Log.i("Main", "正在顶部");
                } else {
                    int contentHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    // At the bottom when content height fits within scroll offset plus view
                    // height, e.g. 2000px content, 800px view, scrollY 1200 gives 2000 <= 2000.
                    if (contentHeight <= scrollY + scrollView.getHeight()) {
                        Log.i("已经滚动到底部");
                        Log.i("MeasuredHeight:" + scrollView.getMeasuredHeight() + ",ScrollY:" + scrollY + ",Height:" + scrollView.getHeight());
                        if (isCanLoadMore) {
                            isCanLoadMore = false;
                            refreshType = false;
                            doSearchList();
                        }
                    }
                }
            }
            return false;
        }
    };
}
