/*
 * Shows one post's detail screen, built from the post map passed in the intent extra "data".
 * initView wires the views and a floating overlay, then fires independent requests for the post
 * body, the hot list, the comments and the banner; each callback fills only its own views. The
 * data map is shared state: the praise, share and comment handlers write fresh counts back into
 * it, and later reads take them from there. refreshType decides whether the next comment result
 * replaces or appends the adapter contents. Every click except back first checks for a logged-in
 * account and opens the login screen if there is none.
 */
package com.mirelor.schoolhui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.myui.shoppingselect.NestedScrollView;
import com.mirelor.schoolhui.newcomergift.UPMarqueeView;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout comes from getLayoutId, and BAct calls initView to set up the screen.
 */
public class ActDynamicDetail extends BAct {
    Banner banner;
    View line;
    UPMarqueeView flip;
    /**
     * Advanced by getPageIndex. Comment requests always send pageNum 0.
     */
    int page = 1;
    /**
     * Large enough that doLoadCommentList fetches every comment in one request. It is also the
     * threshold updateListData uses to stop load-more.
     */
    int pageSize = 10000;
    /**
     * True means the next updateListData call replaces the list. It starts true, is cleared after
     * the first result, and is set again by updateCommentCount.
     */
    boolean refreshType = true;
    boolean isCanLoadMore = true;
    RefreshLayout refreshLayout;
    RecyclerView recyclerViewComment;
    TextView tvEmpty;
    TextView tvPraise, tvComment, tvShare;
    AdDynamicCommentList adapterComment;
    TextView tvContent, tvTag, tvLabel, tvName;
    ImageView ivHotLabel, iv;
    AdDynamicListPic adapterPic;
    RecyclerView recyclerViewPic;
    /**
     * Post map from the intent. Its count keys are changed in place by updatePraiseCount,
     * doClickBtn and updateCommentCount.
     */
    Map data;
    NestedScrollView scrollView;
    String showId;
    /**
     * The post author's account id, copied onto every comment map in deelListResult.
     */
    String authorAccountId;

    /**
     * The cast needs the map to be Serializable at runtime, such as a HashMap; any other map type
     * throws ClassCastException here.
     */
    public static Intent getIntent(Context activity, Map data) {
        Intent intent = new Intent(activity, ActDynamicDetail.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("动态详情");
        // Read before any request is made, because every loader takes starPeiId from this map.
        data = (Map) getIntent().getSerializableExtra("data");
        authorAccountId = getText((Map) data.get("account"), "accountId");
        showId = getText(data, "showId");
        Log.e("showId   =  " + showId);
        line = findViewById(R.id.line);
        ivHotLabel = findViewById(R.id.ivHotLabel);
        tvEmpty = findViewById(R.id.tvEmpty);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerViewComment = findViewById(R.id.recyclerViewComment);
        scrollView = findViewById(R.id.scrollView);
        banner = findViewById(R.id.banner);
        flip = findViewById(R.id.flip);
        tvPraise = findViewById(R.id.tvPraise);
        tvComment = findViewById(R.id.tvComment);
        tvShare = findViewById(R.id.tvShare);
        tvTag = findViewById(R.id.tvTag);
        tvLabel = findViewById(R.id.tvLabel);
        tvContent = findViewById(R.id.tvContent);
        tvName = findViewById(R.id.tvName);
        iv = findViewById(R.id.iv);

        recyclerViewPic = findViewById(R.id.recyclerViewPic);
        // The grid has three columns with 10dp gaps. Nested scrolling is off so the outer
        // scrollView does the scrolling.
        recyclerViewPic.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerViewPic.setNestedScrollingEnabled(false);
        recyclerViewPic.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 10)));
        adapterPic = new AdDynamicListPic(this, true);
        recyclerViewPic.setAdapter(adapterPic);

        recyclerViewComment.setNestedScrollingEnabled(false);
        recyclerViewComment.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapterComment = new AdDynamicCommentList(this);
        // The comment adapter gets the same showId that controls the loading dialog below.
        adapterComment.setShowId(showId);
        recyclerViewComment.setAdapter(adapterComment);
        recyclerViewComment.addItemDecoration(Utils.getRecyclerViewLine(this));

        // Pull-to-refresh is off, so only load-more at the bottom calls doLoadCommentList again.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> doLoadCommentList());

        // The banner starts with five entries from Utils.getTestList. loadBanner replaces its
        // adapter and click listener when the server answers with code 200.
        List testList = Utils.getTestList(5);
        AdBanner adapter = new AdBanner(this, testList);
        banner.setIndicator(new RectangleIndicator(this));
        banner.setAdapter(adapter);
        banner.setOnBannerListener((o, position) -> Utils.doGoInitClick(ActDynamicDetail.this, (Map) testList.get(position)));

        setOnClickListener(new int[]{R.id.ivMenu, R.id.tvComment, R.id.tvShare, R.id.tvPraise});
        // The float view is inflated here so point, ivIcon, tvMsg and tvPublish are bound before
        // doLoadMsgList or a click can use them.
        View view = LayoutInflater.from(this).inflate(R.layout.dynamic_float, null);
        point = view.findViewById(R.id.point);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvMsg = view.findViewById(R.id.tvMsg);
        tvPublish = view.findViewById(R.id.tvPublish);
        // The overlay shows only over this activity, at the bottom right, 100dp up from the bottom
        // edge, under the tag "dynamic_detail".
        EasyFloat.with(this)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setImmersionStatusBar(true)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, -ScreenUtils.dp2px(this, 100))
                .setLayout(view)
                .setTag("dynamic_detail")
                .show();
        // Falls back to the default head image when Key.icon is empty.
        Utils.displayImageWithCircleBorder(ivIcon, Utils.isEmpty(Key.icon) ? R.mipmap.headman_img : Key.icon);
        setOnClickListener(new View[]{tvPublish, ivIcon, tvMsg});
        // The loading dialog appears only when showId is set. The only dismissDialog call here is
        // in doScroll's delayed task.
        if (!Utils.isEmpty(showId))
            showLoadingDialog();
        // The four requests are not chained, so their callbacks can arrive in any order.
        doLoadDetail();
        doLoadHot();
        doLoadCommentList();
        loadBanner();
    }

    View point;
    ImageView ivIcon;
    TextView tvMsg, tvPublish;
    /**
     * Lets doScroll act only once for the life of this activity.
     */
    boolean isFirst = true;

    /**
     * Only the first call has any effect. After 500ms it scrolls the outer view to the comment
     * list's top plus the top of row pos, plus the top of row pos2 inside recyclerView when one is
     * given. For example, t=800, tRoot=120 and tItem=40 give a scroll to 960. A row that is not
     * laid out counts as 0.
     */
    public void doScroll(int pos, int pos2, RecyclerView recyclerView) {
        Log.e("pos  =  " + pos + "   posItem   " + pos2 + "    recyclerView  =  " + recyclerView);
        if (isFirst) {
            isFirst = false;
            // The delay lets the comment rows lay out first, so findViewByPosition can return
            // them.
            recyclerViewComment.postDelayed(() -> {
                dismissDialog();
                View view = recyclerViewComment.getLayoutManager().findViewByPosition(pos);
                int t = recyclerViewComment.getTop();
                int tRoot = view != null ? view.getTop() : 0;
                int tItem = 0;
                if (recyclerView != null) {
                    View viewItem = recyclerView.getLayoutManager().findViewByPosition(pos2);
                    tItem = viewItem != null ? viewItem.getTop() : 0;
                }
                Log.e("t = " + tRoot + "   tItem = " + tItem);
                if (recyclerView != null) {
                    scrollView.smoothScrollTo(0, tItem + tRoot + t);
                } else {
                    scrollView.smoothScrollTo(0, tRoot + t);
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the message dot updates after coming back from
        // another page.
        super.onResume();
        if (!Utils.isEmpty(Key.accountId))
            doLoadMsgList();
    }

    /**
     * Always asks for page 0 with pageSize 10000, so the whole comment list comes back in one
     * response and is handled by deelListResult.
     */
    private void doLoadCommentList() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("pageNum", 0);
        params.put("pageSize", pageSize);
        params.put("starPeiId", getText(data, "starPeiId"));
        post(new OKTask("/starPeiComment/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        }));
    }

    /**
     * One item is enough to tell whether any message exists. A non-empty list shows the dot in the
     * float view, and an empty list or an error code hides it.
     */
    private void doLoadMsgList() {
        Map parammes = new HashMap();
        parammes.put("schoolId", Key.schoolId);
        parammes.put("readType", 2);
        parammes.put("pageNum", 0);
        parammes.put("pageSize", 1);
        parammes.put("accountId", Key.accountId);
        post(new OKTask("/starPeiMyMessage/list", parammes, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    if (list == null || list.isEmpty()) {
                        point.setVisibility(View.GONE);
                    } else {
                        point.setVisibility(View.VISIBLE);
                    }
                } else {
                    point.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * The message fields are sent only when the caller's map has a paramMyMessage key.
     */
    private void doLoadDetail() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        if (data.containsKey("paramMyMessage")) {
            params.put("paramMyMessage", getText(data, "paramMyMessage"));
            params.put("starPeiMyMessageId", getText(data, "starPeiMyMessageId"));
        }
        params.put("starPeiId", getText(data, "starPeiId"));
        post(new OKTask("/starPei/load", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // Only the first element of the response's data list is used. Any code other than
                // 200 shows the server's msg and closes the screen.
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    Map m = (Map) list.get(0);
                    Map dataAccount = (Map) m.get("account");
                    Utils.displayImageCircle(iv, getText(dataAccount, "icon"));
                    tvName.setText(getText(dataAccount, "nickname"));
                    tvContent.setText(getText(m, "content"));
                    tvComment.setText(Utils.getInt(m, "commentNumber") + "");
                    tvShare.setText(Utils.getInt(m, "forWardNumber") + "");
                    // Goes through updatePraiseCount so the count and selected state also reach
                    // the data map.
                    updatePraiseCount(m);
                    tvTag.setText(Html.fromHtml(getString(R.string.dynamic_main_list_label,
                            getText(m, "cateName"),
                            UTime.getTimeDown(getText(m, "createDate")),
                            getText(m, "readingNumber"))));
                    // Splits comma-separated addresses, so "a.jpg,b.jpg" gives two pictures and a
                    // value with no comma gives one. An empty value hides the grid.
                    String pics = getText(m, "imgAddress").trim();
                    if (Utils.isEmpty(pics)) {
                        recyclerViewPic.setVisibility(View.GONE);
                    } else {
                        List pictures = new ArrayList();
                        if (pics.contains(",")) {
                            String[] pictureArr = pics.split(",");
                            for (String img : pictureArr) {
                                pictures.add(img);
                            }
                        } else {
                            pictures.add(pics);
                        }
                        recyclerViewPic.setVisibility(View.VISIBLE);
                        recyclerViewPic.setNestedScrollingEnabled(false);
                        adapterPic.replace(pictures);
                    }
                } else {
                    toast(getText(map, "msg"));
                    finish();
                }
            }
        }));
    }

    /**
     * Fetches ten hot posts for the marquee. On failure the divider line is hidden as well as the
     * marquee and its label.
     */
    private void doLoadHot() {
        Map params = new HashMap();
        params.put("pageNum", 0);
        params.put("pageSize", 10);
        params.put("schoolId", Key.schoolId);
        post(new OKTask("/starPei/hotList", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    setUpView(list);
                    flip.setVisibility(View.VISIBLE);
                    ivHotLabel.setVisibility(View.VISIBLE);
                } else {
                    flip.setVisibility(View.GONE);
                    ivHotLabel.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Back is checked before the login test, so it works without an account.
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (Utils.isEmpty(Key.accountId)) {
            // Sets the flag before opening LoginActivity whenever a logged-in action is tapped
            // without an account.
            Key.isNeedLogin = true;
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            switch (view.getId()) {
                case R.id.ivIcon:
                    startActivity(ActFrg.getIntent(this, new FrgDynamicMyList()));
                    break;
                case R.id.tvMsg:
                    startActivity(ActFrg.getIntent(this, new FrgDynamicMsgList()));
                    break;
                case R.id.tvPublish:
                    startActivity(ActDynamicPublish.getIntent(this, null));
                    break;
                case R.id.ivMenu:
                    FrgDynamicDetailShareDialog.newInstance(data).show(fm, "share");
                    break;
                case R.id.tvPraise:
                // Praise and share post to the server first. The comment dialog opens with no
                // request.
                case R.id.tvShare:
                    doClickBtn(view.getId());
                    break;
                case R.id.tvComment:
                    FrgDynamicCommentDialog.newInstance(data, FrgDynamicCommentDialog.TYPE_DYNAMIC_COMMENT).show(fm, "comment");
                    break;
            }
        }
    }

    /**
     * The endpoint depends on which view was tapped. On success, praise refreshes its count, and
     * share stores the new forward count and then shares.
     */
    private void doClickBtn(final int viewId) {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("starPeiId", getText(data, "starPeiId"));
        post(new OKTask(viewId == R.id.tvPraise ? "/starPei/starPeiIsGood" : "/starPei/forWard", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    Map m = (Map) list.get(0);
                    if (viewId == R.id.tvPraise) {
                        updatePraiseCount(m);
                    } else if (viewId == R.id.tvShare) {
                        data.put("forWardNumber", m.get("forWardNumber"));
                        tvShare.setText(Utils.getInt(data, "forWardNumber") + "");
                        // The share runs on a new thread so decoding and scaling the bitmap stay
                        // off the UI thread. The image is scaled to 150x150, and content is cut to
                        // its first 20 characters, so a 25-character text sends only 20.
                        new Thread(() -> {
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.applet_thumb);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            String text = getText(data, "content");
                            String url = WeChatShareUtils.getSmallPage(WeChatShareUtils.TYPE_DYNAMIC, getText(data, "starPeiId"), "");
                            WeChatShareUtils.shareSmall(activity, text.length() > 20 ? text.substring(0, 20) : text, "", url, url, BitmapUtil.Bitmap2Bytes(bitmap));
                        }).start();
                    }
                }
            }
        }));
    }

    /**
     * Copies isGood and isGoodNumber into data and draws the button from data, so praise stays
     * selected while isGood is above 0.
     */
    public void updatePraiseCount(Map m) {
        data.put("isGood", m.get("isGood"));
        data.put("isGoodNumber", m.get("isGoodNumber"));
        tvPraise.setSelected(Utils.getInt(data, "isGood") > 0);
        tvPraise.setText(Utils.getInt(data, "isGoodNumber") + "");
    }

    /**
     * Counts the new comment locally, for example 4 becomes 5, without reloading the post.
     * refreshType is set so the reloaded list replaces the old one instead of being appended.
     */
    public void updateCommentCount() {
        data.put("commentNumber", Utils.getInt(data, "commentNumber") + 1);
        tvComment.setText(Utils.getInt(data, "commentNumber") + "");
        refreshType = true;
        doLoadCommentList();
    }

    /**
     * Numbering starts at 1, and content is cut to 13 characters. Each row keeps its item map as a
     * tag, which the click listener passes to FrgDynamicHotList.
     */
    public void setUpView(List<Map> listData) {
        List<View> views = new ArrayList<>();
        int i = 0;
        for (Map item : listData) {
            i++;
            String inputText = getText(item, "content");
            View view = LayoutInflater.from(this).inflate(R.layout.item_dynamic_hot_label, null);
            TextView tvContent = view.findViewById(R.id.tvContent);
            TextView tvCount = view.findViewById(R.id.tvCount);
            tvCount.setText(getText(item, "readingNumber") + "人围观");
            tvContent.setText(Html.fromHtml(getString(R.string.dynamic_main_hot_label, i + ".", inputText.length() > 13 ? inputText.substring(0, 13) : inputText)));
            view.setTag(R.id.data, item);
            views.add(view);
        }
        flip.setViews(views);
        flip.setOnItemClickListener((position, view) -> {
            startActivity(ActFrg.getIntent(activity, FrgDynamicHotList.newInstance((Map) view.getTag(R.id.data))));
        });
    }

    /**
     * Returns 1 when refreshType is true. Otherwise it adds pageSize, so a page of 1 becomes
     * 10001.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + pageSize;
        return page;
    }

    /**
     * Any code other than 200 passes an empty list, so a first load that fails still shows the
     * empty view.
     */
    public void deelListResult(String result) {
        Log.d(tag);
        Map map = Utils.getResponseMap(result);
        if (getCode(map) == 200) {
            List list = (List) map.get("data");
            // Puts the post author's account id into every comment map before the adapter receives
            // it.
            for (Map item : (List<Map>) list) {
                item.put("authorAccountId", authorAccountId);
            }
            updateListData(list);
        } else {
            updateListData(new ArrayList());
        }
    }

    List<Map> listBanner;

    /**
     * Filters are sent as strings. On success the banner is rebuilt from the server list, and the
     * click listener reads listBanner.
     */
    private void loadBanner() {
        HashMap params = new HashMap();
        params.put("type", "40");
        params.put("status", "1");
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("schoolId", Key.schoolId);
        post(new OKTask("/banner/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    listBanner = (List) map.get("data");
                    AdBanner adapter = new AdBanner(activity, listBanner);
                    banner.setIndicator(new RectangleIndicator(activity));
                    banner.setAdapter(adapter);
                    banner.setOnBannerListener((o, position) -> Utils.doGoInitClick(activity, listBanner.get(position)));
                } else {
                    // Hides the banner on failure, along with the entries it started with.
                    banner.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * The first call after refreshType is set replaces the adapter contents and shows the empty
     * view if nothing came back. Later calls append and end the load-more animation.
     */
    public void updateListData(List pageList) {
        Log.d(tag);
        if (refreshType) {
            refreshType = false;
            adapterComment.replace(pageList);
            refreshLayout.finishRefresh();
            if (pageList == null || pageList.isEmpty()) {
                isCanLoadMore = false;
                showEmptyView(true);
            } else {
                hideEmptyView();
            }
        } else {
            adapterComment.append(pageList);
            refreshLayout.finishLoadMore();
        }

        // With pageSize 10000, any result under 10000 items ends load-more with the no-more-data
        // state.
        if (pageList.size() < pageSize) {
            isCanLoadMore = false;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            isCanLoadMore = true;
            refreshLayout.setEnableLoadMore(true);
        }
    }

    public void hideEmptyView() {
        tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Passing false hides the empty text, the same as hideEmptyView.
     */
    public void showEmptyView(boolean isEmpty) {
        tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_dynamic_detail;
    }
}
