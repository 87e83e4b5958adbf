/*
 * Drives the home screen: it lays out banners, a paged category menu, meal and article lists,
 * notices and floating widgets, then fills them from several server calls whose results also feed
 * the shared Key fields and UPreferenceConfig. initView wires views and listeners and starts
 * location: GPS check, permission request, last known fix, coordinate conversion, then a
 * nearest-school lookup that stores the school and triggers refreshData. refreshData fans out to
 * the home page config, a two-phase article fetch, the popup check and the unread notice count,
 * and each callback updates its own views. Lifecycle hooks start and stop banner autoplay, reload
 * the order card and remove the GPS listener.
 */
package com.mirelor.schoolhui.fragment.home;

import talvovik.sts.OnStsResultListener;
import talvovik.sts.StsInfoManager;
import talvovik.sts.StsTokenInfo;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.ActNewsCenter1;
import com.mirelor.schoolhui.activity.ActSchoolList1;
import com.mirelor.schoolhui.activity.CompleteActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MainActivity;
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.activity.StoresListActivity;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.adapter.AdNewsList;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.dialog.FrgPopupDialog;
import com.mirelor.schoolhui.fragment.notice.FrgNoticeList;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.other.PageIndicatorView;
import com.mirelor.schoolhui.myui.other.RoundedImageView;
import com.mirelor.schoolhui.myui.overscroll.OverScrollDecoratorHelper;
import com.mirelor.schoolhui.myui.shoppingselect.NestedScrollView;
import com.mirelor.schoolhui.newcomergift.ActNewcomerGiftMain;
import com.mirelor.schoolhui.newcomergift.DragFloatActionButton;
import com.mirelor.schoolhui.newcomergift.FrgNewcomerGiftDialog;
import com.mirelor.schoolhui.pojo.Gps;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.GPSConverterUtils;
import com.mirelor.schoolhui.util.GpsUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//首页
public class FrgHomeNew extends BaseFragment {


    Banner banner_newred,home_banner, banner;
    RecyclerView recyclerViewMenu, recyclerViewFood, recyclerViewArticle;
    View rlLocation, rlTop, rlAn, rlNotice, rlFood;
    //是否打开了定位开关
    boolean isGoLocationSetting;
    public RefreshLayout refreshLayout;
    TextView tvNotice, tvLabel;
    AdHomeMenu adapterMenu;//分类导航
    NestedScrollView scrollView;
    AdHomeFood adapterFood;
    ImageView ivGoodsLabel, ivArticleLabel, ivFoodLabel, ivCreditLabel, ivTop, ivCredit, ivNotices, ivIcon, ivBgTop;
    TextView tvSuspensionStatus;
    /**
     * top is the bottom edge of home_banner, measured once after layout, and scrollY is the latest
     * scroll offset. Together they bound the title bar fade, which runs only while the offset is
     * between 0 and top.
     */
    float top, scrollY;
    AdNewsList adapterArticle;
    DragFloatActionButton ivFloat;
    PageIndicatorView pageIndicatorView;
    /**
     * imgTop holds the title bar image URL. It is taken first from the selected banner's
     * maTopBgimg and is overridden by a type 1 platform decoration. newuserActivityId comes from
     * checkActivity and is passed on when the float button opens the gift page.
     */
    String imgTop, newuserActivityId, appBgimg;

    WebView webView;
    TextView ivNotices_numb;

    /**
     * bdTop is built from top once layout is known. The scroll listener reaches the division only
     * when 0 < scrollY <= top, which needs top above zero, so bdTop is always set by then.
     */
    BigDecimal bdTop, bdY;
    /**
     * isSetTopBg defers loading imgTop until the next scroll event when the banner changes page
     * while scrolled past top. isSetAlpha enables the fade only when imgTop is non-empty. isTop
     * selects the phase of doGetArticle and starts true, so the first fetch is the recommended
     * phase.
     */
    boolean isSetTopBg, isSetAlpha, isTop = true;
    private DeleteDialog mDeleteDialog;
    /**
     * Keeps the first-phase article list so the second phase can show it first and drop duplicates
     * from its own page.
     */
    List<Map> listTop;
    /**
     * The animation pieces form an endless loop on rlAn. showAni rises by height and fades in over
     * one second, and this listener then waits three seconds. runHide rises another height while
     * fading out, listenerEnd drops by twice the height over seven seconds while invisible, and
     * listenerPre starts showAni again. The moves sum to zero (-h, -h, +2h), so each cycle begins
     * at the same position.
     */
    AnimatorListenerIm listenerStart = new AnimatorListenerIm() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            rlAn.postDelayed(runHide, 3000);
        }
    };
    AnimatorListenerIm listenerEnd = new AnimatorListenerIm() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            //下落

            rlAn.animate().yBy(height * 2).setDuration(7000).setListener(listenerPre).start();
        }
    };
    AnimatorListenerIm listenerPre = new AnimatorListenerIm() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showAni();
        }
    };

    /**
     * The floating order card that loadSuspension shows or hides.
     */
    RelativeLayout rlSuspension; //悬浮订单
    /**
     * Shown while the fine location permission request is pending and hidden once a result
     * arrives.
     */
    private RelativeLayout rlPermissions;
    TextView switch_location_btn;
    private String mSchooleId;
    /**
     * The school map last returned by ActSchoolList1 under request 100.
     */
    private Map localSchoolMap;
    private RoundedImageView roundIvSuspension;
    Runnable runHide = new Runnable() {
        @Override
        public void run() {
            rlAn.animate().yBy(-height).alpha(0).setDuration(1000).setListener(listenerEnd).start();
        }
    };
    /**
     * Height of rlAn, read once in its first layout pass; every step of the animation loop moves
     * by a multiple of it.
     */
    int height;
    /**
     * Set by getLastKnownLocation or initLocaltionMethod. removeListener checks it for null, so
     * onStop also works before any location lookup has run.
     */
    public LocationManager mLocationManager;

    @Override
    protected void initView() {
        super.initView();
        rlFood = findViewById(R.id.rlFood);
        webView = (WebView) findViewById(R.id.webView);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        ivArticleLabel = (ImageView) findViewById(R.id.ivArticleLabel);
        rlAn = findViewById(R.id.rlAn);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        rlTop = findViewById(R.id.rlTop);
        ivBgTop = (ImageView) findViewById(R.id.ivBgTop);
        ivTop = (ImageView) findViewById(R.id.ivTop);
        rlNotice = findViewById(R.id.rlNotice);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        refreshLayout = findViewById(R.id.new_order_manage_refreshLayout);
        recyclerViewArticle = findViewById(R.id.recyclerViewArticle);
        home_banner = findViewById(R.id.home_banner);
        banner = findViewById(R.id.banner);
        banner_newred = findViewById(R.id.banner_newred);
        ivCredit = findViewById(R.id.ivCredit);
        ivNotices = findViewById(R.id.ivNotices);
        ivNotices_numb = findViewById(R.id.ivNotices_numb);
        ivFoodLabel = findViewById(R.id.ivFoodLabel);
        ivCreditLabel = findViewById(R.id.ivCreditLabel);
        ivGoodsLabel = findViewById(R.id.ivGoodsLabel);
        roundIvSuspension = findViewById(R.id.roundIvSuspension);
        tvSuspensionStatus = findViewById(R.id.tvSuspensionStatus);
        rlSuspension = findViewById(R.id.rlSuspension);
        rlPermissions = findViewById(R.id.rlPermissions);
        rlLocation = findViewById(R.id.rlLocation);
        switch_location_btn = findViewById(R.id.switch_location_btn);
        recyclerViewMenu = (RecyclerView) findViewById(R.id.recyclerViewMenu);
        pageIndicatorView = findViewById(R.id.indicator);
        recyclerViewFood = (RecyclerView) findViewById(R.id.recyclerViewFood);
        ivFloat = (DragFloatActionButton) findViewById(R.id.ivFloat);

        // Returning true keeps the WebView from loading any URL that is navigated to, so the
        // notice text shown in it stays in place when a link is tapped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        home_banner.setIndicator(new CircleIndicator(act));
        banner.setIndicator(new CircleIndicator(act));
        banner_newred.setIndicator(new CircleIndicator(act));
        // 刷新
        refreshLayout.setEnableRefresh(true);
        // Pull-to-refresh reruns refreshData. The spinner is closed by finishRefresh in the page
        // config and article callbacks.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });

        adapterMenu = new AdHomeMenu(this);
        // Gives each menu item 10dp of left spacing and 4dp of top spacing, converted to pixels
        // with the current activity's density.
        recyclerViewMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(ScreenUtils.dp2px(getActivity(), 10), ScreenUtils.dp2px(getActivity(), 4), 0, 0);
            }
        });

        recyclerViewFood.setLayoutManager(Utils.getLinearLayoutManagerH(act));
        adapterFood = new AdHomeFood(this);
        recyclerViewFood.setAdapter(adapterFood);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerViewFood, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        recyclerViewArticle.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        recyclerViewArticle.addItemDecoration(Utils.getRecyclerViewLine(act));
        adapterArticle = new AdNewsList(this, false);
        recyclerViewArticle.setAdapter(adapterArticle);

        // Measures the bottom edge of home_banner after the first layout, then removes itself, so
        // later layouts keep that first value. top stays 0 until this runs.
        home_banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                top = home_banner.getY() + home_banner.getHeight();
                bdTop = new BigDecimal("" + top);
                home_banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBgTop.getLayoutParams();
        // Moves the background up with the content by setting its top margin to minus the offset;
        // for example, scrollY 120 gives topMargin -120. The title image is hidden at offset 0 and
        // shown otherwise. It fades in proportion to scrollY/top while the offset is within the
        // banner and a title image exists.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                FrgHomeNew.this.scrollY = scrollY;
                layoutParams.topMargin = -scrollY;
                ivBgTop.setLayoutParams(layoutParams);

                // A banner page change made while scrolled past top only sets isSetTopBg. The
                // image chosen then is loaded here on the next scroll event.
                if (isSetTopBg) {
                    isSetTopBg = false;
                    Utils.displayImageOriginal(frg, ivTop, imgTop);
                }
                if (scrollY == 0) {
                    ivTop.setVisibility(View.GONE);
                } else {
                    ivTop.setVisibility(View.VISIBLE);
                    if (scrollY > top) {
                        return;
                    }
                    if (!isSetAlpha) {
                        return;
                    }
                    // Worked example: top 300.0 and scrollY 150 give 150.0 / 300.0 = 0.50, rounded
                    // half up to two decimals, so the title bar is half opaque; at scrollY 300 it
                    // reaches 1.00. Past top, the early return leaves the last alpha in place.
                    bdY = new BigDecimal("" + scrollY).setScale(1);
                    float floatValue = bdY.divide(bdTop, 2, BigDecimal.ROUND_HALF_UP).floatValue();
                    ivTop.setAlpha(floatValue);
                }
            }
        });
        // The drag button calls show and dismiss. show pulls the button fully onto the screen on
        // its current side, and dismiss tucks it past that edge.
        ivFloat.setCallBack(new DragFloatActionButton.CallBack() {
            @Override
            public void show() {
                Log.e(TAG + "  ivFloat.isRight()" + ivFloat.isRight());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
                if (ivFloat.isRight()) {
                    layoutParams.rightMargin = 0;
                } else {
                    layoutParams.leftMargin = 0;
                }

                Log.e("Margin  " + (ivFloat.isRight() ? layoutParams.rightMargin : layoutParams.leftMargin));
                ivFloat.setLayoutParams(layoutParams);
            }

            @Override
            public void dismiss() {
                Log.e(TAG + "  ivFloat.isRight()" + ivFloat.isRight());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
                if (ivFloat.isRight()) {
                    // A negative margin of 80% of the width leaves a fifth of the button showing;
                    // a 100px button gets margin -80, so 20px stays visible. The opposite margin
                    // is reset so only one side is offset.
                    layoutParams.rightMargin = -(int) (ivFloat.getWidth() * 0.8);
                    layoutParams.leftMargin = 0;

                } else {
                    layoutParams.leftMargin = -(int) (ivFloat.getWidth() * 0.8);
                    layoutParams.rightMargin = 0;
                }
                Log.e("Margin  " + (ivFloat.isRight() ? layoutParams.rightMargin : layoutParams.leftMargin));
                ivFloat.setLayoutParams(layoutParams);
            }
        });
        Utils.displayImage(ivFloat, R.mipmap.newcomer_icon);

        // One shared onClick handles all these ids. tvFoodMore, tvArticleMore, ivClose and tvKnow
        // are passed as resource ids, and the rest come from their views.
        setOnClickListener(new int[]{ R.id.tvFoodMore, R.id.tvArticleMore, banner_newred.getId(), ivCreditLabel.getId(), ivGoodsLabel.getId(), rlLocation.getId(),switch_location_btn.getId(),
                R.id.ivClose, ivFloat.getId(), R.id.tvKnow, tvNotice.getId(), ivNotices.getId(), ivCredit.getId()});
        //打开定位引导
        if (!GpsUtil.isOPen(act)) {
            // When GPS is off, the dialog offers location settings under request 887, and that
            // result calls requestLocation. When GPS is on, location starts at once.
            openGPS();
        } else {
            requestLocation();
        }
        initStsInfo();
        // Reads rlAn's height on the first layout pass, makes the view transparent and starts the
        // rise-and-fade loop. The listener removes itself, so the loop is started from here only
        // once.
        rlAn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = rlAn.getHeight();
                rlAn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rlAn.setAlpha(0);
                Log.e("onGlobalLayout");

                showAni();
            }
        });
        rlAn.setVisibility(View.GONE);
    }

    /**
     * Reloads the icon and label from HomeConstants on each cycle, then raises rlAn by its height
     * while fading it in. listenerStart schedules the hide three seconds after this ends.
     */
    private void showAni() {
        Utils.displayImageWithCircleBorder(ivIcon, HomeConstants.getIcon(), 4);
        tvLabel.setText(HomeConstants.getAction());


        //上升显示
        rlAn.animate().yBy(-height).alpha(1).setDuration(1000).setListener(listenerStart).start();
    }

    /**
     * Loads the home page configuration for Key.schoolId and rebuilds every configurable section
     * from data[0]: banners, side images, category menu, meal list, promotion banner, notice,
     * decorations and top ad. It returns before any request when Key.schoolId is empty;
     * doGetSchool sets that field and then calls refreshData.
     */
    private void updateConfig() {
        if (Utils.isEmpty(Key.schoolId)) return;

        Map params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("schoolId", Key.schoolId);
        post(new OKTask("/page/homePage", params, new OKCallbackImp() {

            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                // Closes the refresh spinner before the code check, so a failed response still
                // ends the pull gesture.
                refreshLayout.finishRefresh();
                if (getCode(map) != 200) {
                    return;
                }
                Map dataMap = (Map) ((List) map.get("data")).get(0);

                List<Map> rotationImgList = (List) dataMap.get("rotationImgList");
                home_banner.setAdapter(new AdBanner(act, rotationImgList));
                home_banner.setOnBannerListener((item1, position1) -> {
                    UMengEventStatisticsUtil.onEvent(act, "user_home_banner");
                    Utils.doGoInitClick(frg, rotationImgList.get(position1));
                }); //设置点击监听事件
                // Each page change swaps the background to that slide's appBgimg and picks its
                // maTopBgimg as the title image. The title image is shown at once when the offset
                // is below top, or deferred through isSetTopBg when scrolled past it.
                // setCurrentItem(0) below starts on the first slide.
                home_banner.addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        appBgimg = getText(rotationImgList.get(position),"appBgimg");
                        Utils.displayImageFitXY(frg, ivBgTop, appBgimg);

                        imgTop = getText(rotationImgList.get(position), "maTopBgimg");
                        if (scrollY < top) {
                            Utils.displayImageOriginal(frg, ivTop, imgTop);
                        } else {
                            isSetTopBg = true;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                });
                home_banner.setCurrentItem(0);
                List<Map> triptychList1 = (List) dataMap.get("triptychList1");
                banner.setAdapter(new AdBanner(act, triptychList1));
                banner.setOnBannerListener((item1, position1) -> Utils.doGoInitClick(frg, triptychList1.get(position1))); //设置点击监听事件
                List<Map> triptychList2 = (List) dataMap.get("triptychList2");

                // Each side image carries the first item of its list as a tag under R.id.data. An
                // empty map replaces the tag when the list is missing or empty, so onClick never
                // reads an item left from an earlier load.
                if (triptychList2 != null && !triptychList2.isEmpty()) {
                    ivCreditLabel.setVisibility(View.VISIBLE);
                    ivCreditLabel.setTag(R.id.data, triptychList2.get(0));
                    Utils.displayImageRound(ivCreditLabel, getText(triptychList2.get(0), "imgAddress"), 5);
                } else {
                    ivCreditLabel.setVisibility(View.GONE);
                    ivCreditLabel.setTag(R.id.data, new HashMap<>());
                }
                List<Map> triptychList3 = (List<Map>) dataMap.get("triptychList3");
                if (triptychList3 != null && !triptychList3.isEmpty()) {
                    ivGoodsLabel.setVisibility(View.VISIBLE);
                    ivGoodsLabel.setTag(R.id.data, triptychList3.get(0));
                    Utils.displayImageRound(ivGoodsLabel, getText(triptychList3.get(0), "imgAddress"), 5);
                } else {
                    ivGoodsLabel.setVisibility(View.GONE);
                    ivGoodsLabel.setTag(R.id.data, new HashMap<>());
                }

                // Menu height follows the row count, with five columns per page. Up to 5 items
                // gives 1 row at 94dp, 6 to 10 gives 2 rows at 162dp, and more gives 3 rows at
                // 250dp. For example, 12 items use 3 rows with 15 slots per page, so they fit on
                // one page.
                List<Map> diamondList = (List) dataMap.get("diamondList");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int verticalNum ;
                if (diamondList.size() <= 5) {
                    verticalNum=1;
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(act,94));
                } else if (diamondList.size() > 5 && diamondList.size() <= 10) {
                    verticalNum=2;
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(act,162));
                } else {
                    verticalNum=3;
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(act,250));
                }
                params.setMargins(0, ScreenUtils.dp2px(act,10), 0, 0);
                recyclerViewMenu.setLayoutParams(params);
                //列数  横向
               int horizontalNum = 5;
                PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(
                        verticalNum, horizontalNum, PagerGridLayoutManager.HORIZONTAL);
                recyclerViewMenu.setLayoutManager(pagerGridLayoutManager);
                PagerGridSnapHelper pageGridSnapHelper = new PagerGridSnapHelper();
                // SnapHelper.attachToRecyclerView fails when an OnFlingListener is already set.
                // This code runs on every refresh, so the previous listener is cleared first.
                recyclerViewMenu.setOnFlingListener(null);
                pageGridSnapHelper.attachToRecyclerView(recyclerViewMenu);
                recyclerViewMenu.setAdapter(adapterMenu);
                adapterMenu.setOnItemClickListener(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        super.onItemClick(view, position);
                        Utils.doGoInitClick(act, adapterMenu.getItem(position));
                    }
                });
                // 偏移至第一页
                recyclerViewMenu.scrollToPosition(0);
                pagerGridLayoutManager.scrollToPage(0);
                pagerGridLayoutManager.prePage();
                pagerGridLayoutManager.nextPage();
                // 页面选中状态随着页面滚动而改变
                pagerGridLayoutManager.setChangeSelectInScrolling(true);
                // The indicator dots are created from the page count, and the highlighted dot
                // follows the selected page index.
                pagerGridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
                    @Override
                    public void onPageSizeChanged(int pageSize) {
                        Log.i("tyy0412", "总页数：" + pageSize);
                        pageIndicatorView.initIndicator(pageSize);
                    }

                    @Override
                    public void onPageSelect(int pageIndex) {
                        Log.i("tyy0412", "当前数：" + pageIndex);
                        pageIndicatorView.setSelectedPage(pageIndex);
                    }
                });

                adapterMenu.replace(diamondList);

                // The meal section is shown only with three or more items. With 2 items it is
                // hidden, although the adapter still receives them.
                List<Map> mealRecommendList = (List) dataMap.get("mealRecommendList");
                adapterFood.replace(mealRecommendList);
                Utils.setVisible(mealRecommendList != null && mealRecommendList.size() > 2, rlFood);

                // When there are no newcomer ads, the promotion banner falls back to
                // recommendList; it is hidden only when both lists are empty. The list is copied
                // to a final local because the click lambda cannot capture a reassigned variable.
                List<Map> newuserAdsenseList = (List<Map>) dataMap.get("newuserAdsenseList");
                if (newuserAdsenseList == null || newuserAdsenseList.isEmpty()) {
                    newuserAdsenseList = (List<Map>) dataMap.get("recommendList");
                }
                banner_newred.setVisibility(newuserAdsenseList != null && !newuserAdsenseList.isEmpty() ? View.VISIBLE : View.GONE);
                if (newuserAdsenseList != null && !newuserAdsenseList.isEmpty()) {
                    banner_newred.setAdapter(new AdBanner(act, newuserAdsenseList));
                    List<Map> finalNewuserAdsenseList = newuserAdsenseList;
                    banner_newred.setOnBannerListener((item1, position1) -> { //设置点击监听事件
                        Utils.doGoInitClick(frg, finalNewuserAdsenseList.get(position1));
                    });
                }

                // The first notice's name fills both tvNotice and webView. Tapping tvNotice opens
                // the rlNotice panel, and tvKnow closes it.
                List<Map> noticeList = (List) dataMap.get("noticeList");
                if (noticeList != null && !noticeList.isEmpty()) {
                    tvNotice.setVisibility(View.VISIBLE);
                    String name = getText(noticeList.get(0), "name");
                    tvNotice.setText(name);
                    Utils.showWebText(webView, name);
                } else {
                    tvNotice.setVisibility(View.GONE);
                }

                // Decoration type 1 replaces the title image, type 2 the food header and type 3
                // the article header. Entries without an image are skipped, and other types are
                // ignored. isSetAlpha then records whether any title image exists, which turns the
                // scroll fade on or off.
                List<Map> platformDecorationList = (List) dataMap.get("platformDecorationList");
                if (platformDecorationList != null && !platformDecorationList.isEmpty()) {
                    for (Map itemMap : platformDecorationList) {
                        String img = getText(itemMap, "imgAddress");


                        if (Utils.isEmpty(img)) continue;
                        switch (Utils.getInt(itemMap, "type")) {
                            case 1:
                                imgTop = img;
                                break;
                            case 2:
                                Utils.displayImageOriginal(frg, ivFoodLabel, img);
                                break;
                            case 3:
                                Utils.displayImageOriginal(frg, ivArticleLabel, img);
                                break;
                        }
                    }
                }
                isSetAlpha = !Utils.isEmpty(imgTop);
                if (isSetAlpha) {
                    Utils.displayImageOriginal(frg, ivTop, imgTop);
                }

                // ivCredit keeps its ad under R.id.item_data, and onClick opens that ad's link.
                List<Map> topAdsenseList = (List) dataMap.get("topAdsenseList");

                if (topAdsenseList != null && !topAdsenseList.isEmpty()) {
                    ivCredit.setVisibility(View.VISIBLE);
                    ivCredit.setTag(R.id.item_data, topAdsenseList.get(0));
                    Utils.displayImage(ivCredit, getText(topAdsenseList.get(0), "imgAddress"));
                } else {
                    ivCredit.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_home_new;
    }

    /**
     * Resets isTop so doGetArticle starts again from the recommended phase, then fires four
     * independent requests whose callbacks may finish in any order.
     */
    public void refreshData() {
        isTop = true;
        updateConfig();
        doGetArticle();
        getPopup();
        loadNoticesNumber();
    }

    /**
     * Unread count badge. It is hidden without an account, on a failed code, or when the count is
     * 0 or less. Counts from 1 to 99 are shown as they are, and anything from 100 up shows "99";
     * for example, 150 shows 99.
     */
    private void loadNoticesNumber() {

        if (Utils.isEmpty(Key.accountId)){
            ivNotices_numb.setVisibility(View.GONE);
            return;
        }

        HashMap<String, String> params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("readStatus", "1");
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/notice/message/list",params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map1 = Utils.getResponseMap(result);
                if (Utils.getInt(map1, "code") == 200) {
                    int count = Utils.getInt(map1, "count");
                    if (count <= 0) {
                        ivNotices_numb.setVisibility(View.GONE);
                    } else if (count > 0 && count < 100) {
                        ivNotices_numb.setVisibility(View.VISIBLE);
                        ivNotices_numb.setText("" + count);
                    } else if (count >=100) {
                        ivNotices_numb.setVisibility(View.VISIBLE);
                        ivNotices_numb.setText("99");
                    }
                }else {
                    ivNotices_numb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        });
    }

    /**
     * Two-phase fetch of up to three articles per page. With isTop true it asks for recommend 2,
     * keeps the result in listTop and calls itself with isTop false for recommend 1. The second
     * phase shows listTop, drops any article whose articleId is already there and appends the
     * rest; top [A, B] and second [B, C, D] show A, B, C, D.
     */
    private void doGetArticle() {
        //获取资讯

        Map params = new HashMap();
        params.put("recommend", isTop ? 2 : 1);
        params.put("pageNum", 1);
        params.put("pageSize", 3);
        params.put("status", 1);
        post(new OKTask("/article/list", params, new OKCallbackImp() {
            @Override
            public void onFail(String error) {
                super.onFail(error);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                refreshLayout.finishRefresh();
                Map map = Utils.getResponseMap(result);
                List list;
                // A non-200 response counts as an empty list, so the chain still advances and the
                // second phase still shows listTop.
                if (Utils.getInt(map, "code") == 200) {
                    list = (List) map.get("data");
                } else {
                    list = new ArrayList<>();
                }

                if (isTop) {
                    isTop = false;
                    listTop = list;
                    doGetArticle();
                } else {
                    adapterArticle.replace(listTop);
                    for (Map mapTop : listTop) {
                        // Walks backwards so that removing index i does not shift the entries
                        // still to be checked.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (getText(mapTop, "articleId").equals(getText((Map) list.get(i), "articleId"))) {
                                list.remove(i);
                            }
                        }
                    }
                    adapterArticle.append(list);
                }

            }
        }));
    }

    /**
     * The single handler for all registered ids. Side image, credit ad and menu clicks go through
     * Utils.doGoInitClick with the item stored on the view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvFoodMore:
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_shop");
                startActivity(new Intent(act, StoresListActivity.class));
                break;
            case R.id.tvArticleMore:
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_message");
                startActivity(new Intent(act, ActNewsCenter1.class));
                break;
            case R.id.banner_newred:
                break;
            case R.id.ivCreditLabel:
            case R.id.ivGoodsLabel:
                Utils.doGoInitClick(act, (Map) v.getTag(R.id.data));
                break;
            case R.id.rlLocation:
                goLocationSetting();
                break;
            case R.id.switch_location_btn:
                startActivityForResult(new Intent(act, ActSchoolList1.class), 100);
                break;
            case R.id.ivClose:
                rlLocation.setVisibility(View.GONE);
                break;
            case R.id.ivFloat:

                // The float button opens the gift page only when it is fully shown. While it is
                // tucked, one margin is non-zero and the tap is ignored.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
                if (layoutParams.rightMargin != 0 || layoutParams.leftMargin != 0) {
                    return;
                }

                //领取礼品
                startActivity(ActNewcomerGiftMain.getIntent(act, newuserActivityId));
                break;
            case R.id.tvKnow:
                rlNotice.setVisibility(View.GONE);
                break;
            case R.id.tvNotice:
                rlNotice.setVisibility(View.VISIBLE);
                break;
            case R.id.ivNotices:
                //消息
                if (Utils.isEmpty(Key.accountId)){
                    // Without an account, Key.isNeedLogin is set before the login page opens. With
                    // an account, the notice list opens inside ActFrg.
                    Key.isNeedLogin = true;
                    startActivity(new Intent(act,LoginActivity.class));
                    return;
                }
                startActivity(ActFrg.getIntent(act, "消息中心", new FrgNoticeList()));
                break;
            case R.id.ivCredit:
                Utils.doGoInitClick(this, getText((Map) v.getTag(R.id.item_data), "link"));
                break;

        }
    }

    @Override
    public void onMessageReceived(int event, Bundle data) {
        super.onMessageReceived(event, data);
        switch (event) {
            // Event 997 rechecks the login state and reloads every section.
            case KeyBroadcast.NEED_REFRESH_DATA:
                isLogin();
                refreshData();
                break;
        }
    }

    //获取活动
    private void checkActivity() {

        // Loads the unified activity data for the account. The float button appears only when
        // newuserActivity is present, and its id is saved for the gift page. A non-empty reward
        // record list also opens the gift dialog.
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        post(new OKTask("/activity/unifiedActivity/load", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) != 200) {


                    return;
                }
                map = (Map) ((Map) map.get("data")).get("newuserActivity");
                if (map == null) {
                    return;
                }
                ivFloat.setVisibility(View.VISIBLE);
                newuserActivityId = getText(map, "newuserActivityId");
                List list = (List) map.get("newuserActivityRewardRecordList");
                if (list != null && !list.isEmpty()) {
                    //显示领取页
                    FrgNewcomerGiftDialog.newInstance(map).show(fm, "gift");
                }
            }
        }).setType(-1));
    }

    private boolean isFirstLogin() {
        // Reads the stored flag, which is true when it has never been written.
        return UPreferenceConfig.getBoolean("isFirstLogin", true);
    }


    /**
     * Request 100 returns from ActSchoolList1, reached from the switch button or after a denied
     * location permission. The chosen school map updates city, province and address in Key and in
     * preferences, and becomes location_schoolId and location_schoolName before a full reload.
     * Request 887 returns from the location settings page and retries requestLocation whatever was
     * chosen there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    localSchoolMap = (Map) data.getSerializableExtra("data");
                    if (localSchoolMap == null) return;
                    Log.i("--------------------------------" + localSchoolMap.toString());

                    Key.city = getText(localSchoolMap,"city");
                    Key.province = getText(localSchoolMap,"province");
                    Key.address = getText(localSchoolMap,"address");
                    UPreferenceConfig.put("city",Key.city);
                    UPreferenceConfig.put("province",Key.province);
                    UPreferenceConfig.put("address",Key.address);

                    switch_location_btn.setText(" "+ Key.schoolName);
                    UPreferenceConfig.putString("location_schoolId",String.valueOf(localSchoolMap.get("schoolId")));
                    UPreferenceConfig.putString("location_schoolName",String.valueOf(localSchoolMap.get("name")));
                    refreshData();
                }
                break;
            case Key.OPEN_GPS:
                requestLocation();
                break;
        }
    }

    //获取当前位置
    private void doLocation() {
        Log.e(TAG);
        // Starts from the best cached fix. With no fix, upDataLocation shows a toast and the
        // lookup waits for the first GPS update. With a fix, the school lookup starts. Either way
        // GPS updates are requested every 5 seconds or 10 metres.
        Location location = getLastKnownLocation();
        upDataLocation(location);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, gpsListener);
    }

    /**
     * Each new fix triggers a school lookup and then unregisters the listener, so only one fresh
     * fix is used. doGetSchool also unregisters it on success.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!upDataLocation(location))return;
            removeListener();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public void removeListener() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(gpsListener);
        }
    }

    private void goLocationSetting() {
        // Opens the system location settings under request 887, so returning from them retries
        // requestLocation.
        isGoLocationSetting = true;
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
    }

    private void initLocation() {
    }

    @Override
    public void onResume() {
        // When logged out, the order card is hidden; when logged in, the card and the unread count
        // are reloaded. Banner autoplay resumes here and stops in onPause.
        super.onResume();
        if(StringUtils.isEmpty(Key.accountId)){
            rlSuspension.setVisibility(View.GONE);
        }else{
            loadSuspension();
            loadNoticesNumber();
        }
        start();
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    public void start() {
        if(home_banner != null) {
            home_banner.start();
        }

        if (banner != null) {
            banner.start();
        }
    }
    public void stop() {
        if(home_banner != null) {
            home_banner.stop();
        }

        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onStop() {
        // GPS updates are dropped when the fragment stops, so no fix callbacks arrive while it is
        // not visible.
        super.onStop();
        Log.i("home onStop");
        removeListener();
    }

    /**
     * Scans the first page of up to 20 orders with shopType 1. The floating order card is shown
     * for the first order with delivery mode 1 or 4 and status 31, 32, 33 or 41, and those
     * statuses map to the labels set below. The card's click opens OrderDetailsActivity with that
     * order's number, fees, mode and total, and the return stops the scan at the first match.
     */
    private void loadSuspension(){
        HashMap<String, String> params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("shopType","1");
        params.put("pageNum","1");
        params.put("pageSize","20");

        UtilsOKHttp.getInstance(act).post("/order/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                if (orderListBean.getCode() == 200) {
                    for (OrderListBean.DataBean data : orderListBean.getData()) {
                        if ((data.getDeliveryMode() == 1||data.getDeliveryMode() == 4)  && (data.getStatus() == 31 || data.getStatus() == 32 || data.getStatus() == 33 || data.getStatus() == 41)) {
                            rlSuspension.setVisibility(View.VISIBLE);
                            roundIvSuspension = findViewById(R.id.roundIvSuspension);
                            Glide.with(getContext()).load(data.getShop().getIcon()).apply(new RequestOptions()
                                    .placeholder(R.mipmap.placeholder_img).error(R.mipmap.placeholder_img)).into(roundIvSuspension);
                            tvSuspensionStatus = findViewById(R.id.tvSuspensionStatus);
                            if (data.getStatus() == 31) {
                                tvSuspensionStatus.setText("待接单");
                            } else if (data.getStatus() == 32) {
                                tvSuspensionStatus.setText("已接单");
                            } else if (data.getStatus() == 33) {
                                tvSuspensionStatus.setText("已出餐");
                            } else if (data.getStatus() == 41) {
                                tvSuspensionStatus.setText("配送中");
                            }
                            rlSuspension.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                                    intent.putExtra("orderNumber", data.getOrderNumber());
                                    intent.putExtra("orderType", "2");
                                    intent.putExtra("boxFee",data.getBoxFee());
                                    intent.putExtra("deliveryFee",data.getDeliveryFee());
                                    intent.putExtra("deliveryMode",data.getDeliveryMode()+"");
                                    intent.putExtra("totalprice",data.getTotalPrice()+"");
                                    getContext().startActivity(intent);
                                }
                            });
                            return;
                        } else {
                            rlSuspension.setVisibility(View.GONE);
                        }
                    }
                } else {
                    rlSuspension.setVisibility(View.GONE);
                }
            }
        });
    }

    private void openGPS() {
        // The dialog cannot be cancelled by back or outside taps. Cancel just closes it, and
        // confirm opens location settings under request 887.
        mDeleteDialog = new DeleteDialog(getContext(), 0, 0, R.style.DialogTheme, "是否开启定位?",
                view -> {
                    int i = view.getId();
                    if (i == R.id.tvCancel) {
                        mDeleteDialog.dismiss();
                    } else if (i == R.id.tvConfirm) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
                        mDeleteDialog.dismiss();
                    }
                });
        mDeleteDialog.setCancelable(false);
        mDeleteDialog.show();
    }

    private void requestLocation() {

        // From API 23 the fine location permission is checked at run time. When it is missing, or
        // the system asks for a rationale, the permission panel is shown and request 110 is sent;
        // otherwise location starts at once. Below 23 the install-time grant applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG);
                rlPermissions.setVisibility(View.VISIBLE);
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 110);
            } else {
                rlPermissions.setVisibility(View.GONE);
                doLocation();
            }
        } else {
            doLocation();
        }
    }

    public void initLocaltionMethod() {
        // Public entry point that gets the LocationManager. It shows a toast when the network,
        // passive and GPS providers are all off, and otherwise continues with requestLocation.
        mLocationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean passive = mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!(network || passive || gps)) {
            toast("请打开地理位置");
        } else {
           requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 110: a denial opens the school list with locationStatus "false" under request
        // 100, so a school can be chosen by hand; a grant starts location. An empty result array
        // leaves the permission panel visible.
        if (requestCode == 110) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(),ActSchoolList1.class);
                    intent.putExtra("locationStatus","false");
                    startActivityForResult(intent, 100);
                } else {
                    doLocation();
                }
                rlPermissions.setVisibility(View.GONE);
            }
        }

    }

    private void isLogin(){
        // Runs only with an account. It first loads the activity data, then checks the session
        // with the stored cookie. On code 200 it saves accountExtend.summary and opens
        // CompleteActivity when the profile has no icon, or when the stored or the server schoolId
        // is empty or "0".
        if (!Utils.isEmpty(Key.accountId)) {
            checkActivity();
            HashMap<String, String> params = new HashMap();
            params.put("accountId", Key.accountId);
            UtilsOKHttp.getInstance(act).postCookie(UPreferenceConfig.getString("cookie", ""), "/account/islogin", params, new UtilsOKHttp.OKCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("tyy1130", "isLogin=" + s);
                    JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                    if (jsonObject.get("code").getAsInt() == 200) {
                        Gson gson = Utils.getGson();
                        JsonElement jsonElement = jsonObject.get("data");
                        List<Map> data = gson.fromJson(jsonElement, List.class);
                        Map accountExtend = (Map) data.get(0).get("accountExtend");
                        if (accountExtend != null) {
                            Key.summary = getText(accountExtend, "summary");
                            UPreferenceConfig.putString("summary", Key.summary);
                        }
                        if (StringUtils.isEmpty(getText(data.get(0), "icon")) || StringUtils.isEmpty(UPreferenceConfig.getString("schoolId", "")) || UPreferenceConfig.getString("schoolId", "").equals("0")
                                || StringUtils.isEmpty(getText(data.get(0), "schoolId")) || getText(data.get(0), "schoolId").equals("0")) {
                            Intent intent = new Intent(getActivity(), CompleteActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFail(String s) {

                }

                @Override
                public void onSuccessHeader(String s) {

                }

                @Override
                public void onProcess(int i) {

                }
            });
        }
    }

    private void doGetSchool(double latitude, double longitude) {
        // Takes converted coordinates, loads the nearest school and uses data[0] as the current
        // school. That school is stored both under the BD keys and as the current school. The
        // location_ keys are filled from it only when empty, so an earlier manual choice is kept.
        // Then the location prompt hides, the region fields are saved, and the popup, the login
        // check and a full reload follow.
        Map params = new HashMap();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        post(new OKTask("/school/load", params, new OKCallbackImp() {


            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Map map = Utils.getResponseMap(result);
                if (getCode(map) != 200) {
                    return;
                }
                List<Map> list = (List) map.get("data");
                map = list.get(0);


                Key.schoolId = getText(map, "schoolId");
                Key.schoolName = getText(map, "name");

                UPreferenceConfig.putString("BDschoolId", Key.schoolId);
                UPreferenceConfig.putString("BDschoolName", Key.schoolName);
                UPreferenceConfig.put("schoolId", Key.schoolId);
                UPreferenceConfig.put("schoolName", Key.schoolName);
                switch_location_btn.setText( "  "+Key.schoolName);

                Log.i("tyy", "最近的学校="+Key.schoolName );

                //获取学校后可以关闭获取经纬度方法
                removeListener();

                if (Utils.isEmpty(UPreferenceConfig.getString("location_schoolId", ""))&&!Utils.isEmpty(UPreferenceConfig.getString("BDschoolId", ""))){
                    Log.i("tyy", "set loaction" );
                    mSchooleId = UPreferenceConfig.getString("BDschoolId", "");
                    UPreferenceConfig.putString("location_schoolId",mSchooleId);
                    UPreferenceConfig.putString("location_schoolName",UPreferenceConfig.getString("BDschoolName", ""));
                }
                rlLocation.setVisibility(View.GONE);

                Key.province =  getText(map, "province");
                Key.city =  getText(map, "city");
                Key.area =  getText(map, "area");
                Key.address =  getText(map, "address");
                UPreferenceConfig.put("province",Key.province);
                UPreferenceConfig.put("city",Key.city);
                UPreferenceConfig.put("area",Key.area);
                UPreferenceConfig.put("address",Key.address);
                getPopup();
                isLogin();
                refreshData();

            }
        }).setType(OKTask.TYPE_CORE));
    }

    //region 获取弹窗
    private void getPopup() {
        // Returns early while the MainActivity update dialog is showing; the cast requires act to
        // be a MainActivity. Requests made while logged out send accountId "0".
        if ( ((MainActivity)act).getUpdateDialog() != null&& ((MainActivity)act).getUpdateDialog().isShowing()) return;
        HashMap<String, String> params = new HashMap();
        if (!StringUtils.isEmpty(Key.accountId)) {
            params.put("accountId", Key.accountId);
        } else {
            params.put("accountId", "0");
        }
        params.put("type","1");
        params.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(act).post("/activity/popup/getPopup",params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (Utils.getInt(map, "code") == 200) {
                    List data = (List) map.get("data");
                    Map data1 = (Map) data.get(0);

                    // Shown popup ids are kept as one comma-separated preference string, for
                    // example "5,9,". A popup whose id already appears in that string is skipped.
                    // Otherwise its id is appended before the dialog opens, so each popup shows
                    // once.
                    Key.PopupID = UPreferenceConfig.getString("PopupID","");
                    if( ("," + Key.PopupID).contains("," + getText(data1,"popupId") + ",") )return;

                    Key.PopupID += getText(data1,"popupId")+",";

                    UPreferenceConfig.putString("PopupID",Key.PopupID);

                    // Tapping the image follows the popup's link only when the popup has an image
                    // address; closing needs no action here.
                    FrgPopupDialog frgPopupDialog = FrgPopupDialog.newInstance(getText(data1, "imgAddress"), new FrgPopupDialog.DialogBtnClickListener() {
                        @Override
                        public void onClose(View v) {

                        }

                        @Override
                        public void onJumpLink(View v) {
                            if (!StringUtils.isEmpty(getText(data1, "imgAddress"))) {
                                Utils.doGoInitClick(act, getText(data1,"link"));
                            }
                        }
                    });
                    frgPopupDialog.show(fm, "tag");
                }
            }

            @Override
            public void onFail(String s) {

            }

            @Override
            public void onProcess(int i) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }
    //endregion

    public boolean dismissNotice() {
        // Hides the notice panel and returns true only when it was open, so the caller can tell
        // whether anything was dismissed.
        if (rlNotice.getVisibility() == View.VISIBLE) {
            rlNotice.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    /**
     * Shows the loading dialog while StsInfoManager refreshes its token, and closes it on either
     * outcome; a failure is only logged.
     */
    private void initStsInfo() {

        showLoadingDialog();

        // 信息获取(初始化时)
        StsInfoManager.getInstance().refreshStsToken(new OnStsResultListener() {
            @Override
            public void onSuccess(StsTokenInfo info) {
                dismissDialog();
            }

            @Override
            public void onFail() {
                Log.e("获取sts信息失败");
                dismissDialog();
            }
        });
    }

    /**
     * Returns false with a toast when the fix is null. Otherwise the fix is converted in two
     * steps, gps84_To_Gcj02 and then gcj02_To_Bd09, and the result starts doGetSchool. True means
     * a lookup was started, not that it succeeded.
     */
    private boolean upDataLocation( Location location ) {
        if (location != null) {
            //获取纬度
            double latitude = location.getLatitude();
            //获取经度
            double longitude = location.getLongitude();
            Gps bd09 = GPSConverterUtils.gcj02_To_Bd09(GPSConverterUtils.gps84_To_Gcj02(latitude, longitude).getLat(),GPSConverterUtils.gps84_To_Gcj02(latitude, longitude).getLon());
            Log.i("tyy03", bd09.getLat() + "---" + bd09.getLon());

            //回调刷新 及 关闭监听器
            doGetSchool(bd09.getLat(), bd09.getLon());
        }else {
            toast("获取不到经纬度，请稍后再试");
            return false;
        }
        return true;
    }
    /**
     * Checks the cached fix of each enabled provider and keeps the one with the smallest accuracy
     * radius; for example, 15 m beats 40 m. Providers without a cached fix are skipped, and null
     * means none had one. The method also sets mLocationManager for the later update request.
     */
    private Location getLastKnownLocation() {
        mLocationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        Location bestLocation = null;
        List<String> providers = mLocationManager.getProviders(true);
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

}
