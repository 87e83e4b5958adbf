/*
 * Builds the app's home screen: a school picker, a banner carousel, a menu grid, a coupon and
 * credit image, recommended items, goods, an article list, a new-user gift button and an
 * active-order badge. On first creation the privacy and agreement dialog runs, or, if it was
 * accepted before, the school list and location flow starts. After a school is picked, through the
 * picker or after a location permission denial, refreshData fires seven independent requests, and
 * each callback fills only its own views. Most requests read the shared Key.schoolId and
 * Key.accountId. Request codes 100, 887 and 110 link the pickers and settings screens back to
 * onActivityResult and onRequestPermissionsResult.
 */
package com.mirelor.schoolhui.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsCenter1;
import com.mirelor.schoolhui.activity.ActPosition;
import com.mirelor.schoolhui.activity.ActSchoolList;
import com.mirelor.schoolhui.activity.ActSchoolList1;
import com.mirelor.schoolhui.activity.ActivitiesActivity1;
import com.mirelor.schoolhui.activity.AgreementActivity;
import com.mirelor.schoolhui.activity.AssociationActivity;
import com.mirelor.schoolhui.activity.CompleteActivity;
import com.mirelor.schoolhui.activity.CouponActivity;
import com.mirelor.schoolhui.activity.KitchenAcvitity;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.activity.MallMainActivity;
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.activity.StoresListActivity;
import com.mirelor.schoolhui.adapter.AdGoodsHome;
import com.mirelor.schoolhui.adapter.AdHomeGoodsList;
import com.mirelor.schoolhui.adapter.AdNewsList;
import com.mirelor.schoolhui.adapter.MyBannerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.other.RoundedImageView;
import com.mirelor.schoolhui.myui.overscroll.OverScrollDecoratorHelper;
import com.mirelor.schoolhui.myui.shoppingselect.NestedScrollView;
import com.mirelor.schoolhui.newcomergift.ActNewcomerGiftMain;
import com.mirelor.schoolhui.newcomergift.DragFloatActionButton;
import com.mirelor.schoolhui.newcomergift.FrgNewcomerGiftDialog;
import com.mirelor.schoolhui.pojo.BannerListBean;
import com.mirelor.schoolhui.pojo.HomeRecommend;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.pojo.SchoolBean;
import com.mirelor.schoolhui.util.GpsUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose views are bound in initView and whose content is filled by network callbacks;
 * sharedPreferences must be set by initData before initView reads it.
 */
public class FrgHome extends BaseFragment {
    private Banner home_banner;
    /**
     * Link of each carousel item, kept at the same index as mBannerList so a click position maps
     * straight to its link.
     */
    private ArrayList<String> banner_list_link;
    private List<BannerListBean.DataBean> mBannerList;
    private AdGoodsHome adapter;
    private com.mirelor.schoolhui.adapter.AdHomeMenu adapterMenu;
    private RecyclerView recyclerView, recyclerViewMenu;
    private RecyclerView recyclerViewGoods;
    private SharedPreferences sharedPreferences;
    private ImageView ivCredit;
    private DragFloatActionButton ivFloat;
    private NestedScrollView scrollView;
    private RelativeLayout rlTop;
    private TextView tvGoods;
    private RelativeLayout rl;
    private List<SchoolBean.DataBean> schoolList;
    private TextView switch_location_btn;
    private DeleteDialog mDeleteDialog;
    /**
     * Map returned by the school picker under the "data" extra; it holds the city, province,
     * address, schoolId and name fields read in onActivityResult.
     */
    private Map localSchoolMap;
    private RelativeLayout rlSuspension, rlLocation;
    private TextView tvSuspensionStatus;
    private RoundedImageView roundIvSuspension;// 悬浮订单
    private TextView kitchen_btn, information_btn, ass_btn, mall_btn, activity_btn, internship_btn, order_btn;
    private RecyclerView home_zixun_recyView;
    private AdNewsList adapterNews;
    private ImageView home_coupon_iv, ivClose;
    private AdHomeGoodsList adapterGoods;
    private String mSchooleId;
    private String mSchooleName;
    private SchoolBean.DataBean localSchool;
    private int mScrollY = 0;

    @Override
    protected void initView() {
        super.initView();
        // seekBar is declared further down the class but must be bound before any menu scroll
        // event or doGetMenu callback reads it.
        seekBar = findViewById(R.id.seekBar);
        rlSuspension = findViewById(R.id.rlSuspension);
        rlLocation = findViewById(R.id.rlLocation);
        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal list for the recommended items that loadHomeData fills.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(getActivity()));
        adapter = new AdGoodsHome(this);
        recyclerView.setAdapter(adapter);
        ivCredit = findViewById(R.id.ivCredit);
        ivFloat = findViewById(R.id.ivFloat);
        recyclerViewMenu = findViewById(R.id.recyclerViewMenu);
        recyclerViewGoods = findViewById(R.id.recyclerViewGoods);
        scrollView = findViewById(R.id.scrollView);
        rlTop = findViewById(R.id.rlTop);
        tvGoods = findViewById(R.id.tvGoods);
        rl = findViewById(R.id.rl);
        home_zixun_recyView = findViewById(R.id.home_zixun_recyView);
        home_coupon_iv = findViewById(R.id.home_coupon_iv);
        switch_location_btn = findViewById(R.id.switch_location_btn);
        // Request code 100 routes the picked school back to onActivityResult, which saves it and
        // reloads everything.
        switch_location_btn.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), ActSchoolList1.class), 100);
        });
        home_banner = findViewById(R.id.home_banner);
        adapterNews = new AdNewsList(this, false);
        home_zixun_recyView.addItemDecoration(Utils.getRecyclerViewLine(getActivity()));
        home_zixun_recyView.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        home_zixun_recyView.setAdapter(adapterNews);
        adapterGoods = new AdHomeGoodsList(this);
        recyclerViewGoods.setLayoutManager(Utils.getLinearLayoutManagerH(getActivity()));
        recyclerViewGoods.setAdapter(adapterGoods);
        // Nested scrolling is turned off so these lists inside the NestedScrollView do not take
        // the vertical scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewMenu.setNestedScrollingEnabled(false);
        adapterMenu = new com.mirelor.schoolhui.adapter.AdHomeMenu(this);
        recyclerViewMenu.setAdapter(adapterMenu);
        // Keeps seekBar in step with the menu's horizontal scroll, so it works as a custom scroll
        // bar.
        recyclerViewMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // doGetMenu shows the bar only for more than 10 menu entries, so smaller menus
                // skip this work.
                if (seekBar.getVisibility() != View.VISIBLE) return;
                int ex = recyclerView.computeHorizontalScrollExtent();
                int range = recyclerView.computeHorizontalScrollRange();
                int offset = recyclerView.computeHorizontalScrollOffset();

                // isFirst is cleared only here, so the max is computed once from the first
                // scroll's layout; e.g. range 1500 and extent 1000 give max 500, and an offset of
                // 250 puts the thumb halfway.
                if (isFirst) {
                    isFirst = false;
                    seekBar.setMax(range - ex);
                }
                // A dx of 0 means no horizontal movement in this event, and the thumb is set back
                // to 0 rather than read from the offset.
                if (dx == 0) {
                    seekBar.setProgress(0);
                } else {
                    seekBar.setProgress(offset);
                }
            }
        });
        // The drag button reports when it should be fully shown or tucked against its screen edge;
        // the margins set here also gate the click handling in onClick.
        ivFloat.setCallBack(new DragFloatActionButton.CallBack() {
            @Override
            public void show() {
                Log.e(TAG + "  ivFloat.isRight()" + ivFloat.isRight());
                // 修改左右边距
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
                // Clearing the margin on the edge the button sits on brings it fully on screen.
                if (ivFloat.isRight())
                    params.rightMargin = 0;
                else
                    params.leftMargin = 0;
                Log.e("Margin  " + (ivFloat.isRight() ? params.rightMargin : params.leftMargin));
                ivFloat.setLayoutParams(params);
            }

            @Override
            public void dismiss() {

                Log.e(TAG + "  ivFloat.isRight()" + ivFloat.isRight());
                // 修改左右边距
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
                if (ivFloat.isRight()) {
                    // A negative margin of 80% of the width hides most of the button off the edge;
                    // a 100 px wide button gets -80, so 20 px stays visible.
                    params.rightMargin = -(int) (ivFloat.getWidth() * 0.8);
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = -(int) (ivFloat.getWidth() * 0.8);
                    params.rightMargin = 0;
                }
                Log.e("Margin  " + (ivFloat.isRight() ? params.rightMargin : params.leftMargin));
                ivFloat.setLayoutParams(params);
            }
        });
        Utils.displayImage(ivFloat, R.mipmap.newcomer_icon);
        // One listener handles all these views; the id switch in onClick decides the action.
        setOnClickListener(findViewById(R.id.edt), findViewById(R.id.tvSearch), findViewById(R.id.ivNoties), ivFloat,
                ivCredit, rlLocation, ivClose, home_coupon_iv);
        // The flag stays true until the user taps agree in startDialog, so the dialog appears on
        // every start until then.
        boolean isFirstLogin = isFirstLogin();
        if (isFirstLogin) {
            startDialog();
        } else {
            initSchoolOptionPicker();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case either builds an Intent, which is started once at the end, or handles the tap
        // itself and leaves it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.activity_btn:     //活动
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_activity");
                intent = new Intent(getContext(), ActivitiesActivity1.class);
                break;
            case R.id.ass_btn:          //社团
                intent = new Intent(getContext(), AssociationActivity.class);
                break;
            case R.id.home_coupon_iv:
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_coupon");
                intent = new Intent(getContext(), CouponActivity.class);
                break;
            case R.id.information_btn:   //资讯
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_message");
                intent = new Intent(getContext(), ActNewsCenter1.class);
                break;
            case R.id.internship_btn:   //实习
                intent = new Intent(getContext(), ActPosition.class);
                break;
            case R.id.ivClose:
                rlLocation.setVisibility(View.GONE);
                break;
            case R.id.ivCredit:
                // The tag was set by loadBannerTitle to the first banner map of that request, so
                // its "link" field decides where the tap goes.
                Map data = (Map) v.getTag(R.id.item_data);
                Utils.doGoInitClick(this, getText(data, "link"));
                break;
            case R.id.ivFloat:
            case R.id.ivNoties:
                // The search field, search button and notice icon fall through to the same
                // gift-screen logic as the float button.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
                // The gift screen opens only when both margins are 0, meaning the button is fully
                // shown; a tap while it is tucked does nothing.
                if (params.rightMargin == 0 && params.leftMargin == 0) {
                    // newuserActivityId is filled by checkActivity; until that response arrives it
                    // is still null.
                    intent = ActNewcomerGiftMain.getIntent(act, newuserActivityId);
                }
                break;
            case R.id.kitchen_btn:   //厨房
                intent = new Intent(getContext(), KitchenAcvitity.class);
                break;
            case R.id.mall_btn:         //商城
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_store");
                intent = new Intent(getContext(), MallMainActivity.class);
                break;
            case R.id.order_btn:        //点餐
                UMengEventStatisticsUtil.onEvent(act, "user_home_click_shop");
                intent = new Intent(getContext(), StoresListActivity.class);
                break;
            case R.id.rlLocation:
                goLocationSetting();
                break;

        }
        if (intent != null)
            startActivity(intent);
    }

    private boolean isFirstLogin() {
        //获取已存SharedPreferences文件的方式
        boolean isFirstLogin = sharedPreferences.getBoolean("isFirstLogin", true);
        // Reads "isFirstLogin" from the "Cookie" preferences file; a missing key counts as a first
        // login.
        return isFirstLogin;
    }

    /**
     * Checks the session of a signed-in account; with no accountId it sends nothing and does not
     * run checkActivity.
     */
    private void isLogin() {
        if (Utils.isEmpty(Key.accountId)) {
            return;
        }
        checkActivity();
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        // The saved cookie is sent with the request; an empty string is passed when none is
        // stored.
        UtilsOKHttp.getInstance(act).postCookie(sharedPreferences.getString("cookie", ""), "/account/islogin", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy1130", "isLogin=" + result);
                JsonObject objectJ = new JsonParser().parse(result).getAsJsonObject();
                if (objectJ.get("code").getAsInt() == 200) {
                    List<Map> list = Utils.getGson().fromJson(objectJ.get("data"), List.class);
                    // Only the first account in the returned data list is read.
                    Map accountExtend = (Map) list.get(0).get("accountExtend");
                    if (accountExtend != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Key.summary = getText(accountExtend, "summary");
                        editor.putString("summary", Key.summary);
                        editor.commit();
                    }
                    // Opens the profile completion screen when the icon is missing, when the
                    // stored schoolId is empty or "0", or when the server's schoolId is empty or
                    // "0".
                    if (StringUtils.isEmpty(sharedPreferences.getString("icon", "")) || StringUtils.isEmpty(sharedPreferences.getString("schoolId", ""))
                            || sharedPreferences.getString("schoolId", "").equals("0") || StringUtils.isEmpty(getText(list.get(0), "schoolId"))
                            || getText(list.get(0), "schoolId").equals("0")) {
                        Intent intent = new Intent(getActivity(), CompleteActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Starts seven independent requests with no set order among their responses; each one rebuilds
     * only its own section, so it can be called again after a school change.
     */
    public void refreshData() {
        initCoupon();
        loadBanner();
        loadBannerTitle();
        doGetMenu();
        loadHomeData();
        loadHomeGoods();
        loadArticleList();
    }

    private void loadBannerTitle() {
        // Both lists are reset before the request so a reload does not keep old entries.
        mBannerList = new ArrayList<>();
        banner_list_link = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("type", "8");
        map.put("status", "1");
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("schoolId", Key.schoolId);
        // Type "8" asks for the banner shown as the ivCredit image; only the first returned entry
        // is used.
        post(new OKTask("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                List<Map> data = getCode(map) == 200 ? (List<Map>) map.get("data") : null;
                if (data != null && !data.isEmpty()) {
                    Map map1 = data.get(0);
                    ivCredit.setVisibility(View.VISIBLE);
                    ivCredit.setTag(R.id.item_data, map1);
                    // The whole first entry is kept as the tag so a later tap in onClick can read
                    // its link.
                    displayImage(ivCredit, getText(map1, "imgAddress"));
                } else {
                    ivCredit.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * Id of the active new-user activity, set by checkActivity and passed to the gift screen in
     * onClick.
     */
    String newuserActivityId;

    /**
     * Fetches up to five articles for the news list.
     */
    private void loadArticleList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", 1);
        map.put("pageSize", 5);
        map.put("status", 1);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/article/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map resoMap = Utils.getResponseMap(result);
                int code = Utils.getInt(resoMap, "code");
                // A non-200 reply still replaces the adapter data, with an empty list, so old
                // articles are cleared.
                List<Map> list = new ArrayList<>();
                if (code == 200) {
                    list = (List<Map>) resoMap.get("data");
                }
                adapterNews.replace(list);
            }
        }));
    }

    /**
     * Looks up the account's new-user activity, which shows the float button and may pop up the
     * gift dialog.
     */
    private void checkActivity() {
        Map<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        post(new OKTask("/activity/unifiedActivity/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                int code = getCode(map);
                if (code == 200) {
                    // The activity sits under data.newuserActivity; without it the float button
                    // stays as it was.
                    Map data = (Map) ((Map) map.get("data")).get("newuserActivity");
                    if (data != null) {
                        ivFloat.setVisibility(View.VISIBLE);
                        newuserActivityId = getText(data, "newuserActivityId");
                        List<Map> list = (List<Map>) data.get("newuserActivityRewardRecordList");
                        // The dialog is shown only when there are reward records to list; the
                        // button appears either way.
                        if (list != null && !list.isEmpty()) {
                            FrgNewcomerGiftDialog giftDialog = FrgNewcomerGiftDialog.newInstance(data);
                            giftDialog.show(fm, "gift");
                        }
                    }
                }
            }
        }).setType(-1));
    }

    /**
     * Requests three goods with type 2 and recommend 2 for the horizontal goods row.
     */
    private void loadHomeGoods() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("pageNum", 1);
        map.put("pageSize", 3);
        map.put("recommend", 2);
        map.put("status", "1");
        UtilsOKHttp1.getInstance(getActivity()).post(new OKTask("/mer/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                int code = getCode(map);
                List<Map> list;
                if (code == 200) {
                    list = (List<Map>) map.get("data");
                } else {
                    list = null;
                }
                // A failed or empty reply hides both the section title and the list instead of
                // showing an empty row.
                if (list == null || list.isEmpty()) {
                    tvGoods.setVisibility(View.GONE);
                    recyclerViewGoods.setVisibility(View.GONE);
                    return;
                }
                adapterGoods.replace(list);
                // The listener is set again on every successful load; it reads merId from the
                // adapter item at click time, so it matches the current data.
                adapterGoods.setOnItemClickListener(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        super.onItemClick(view, position);
                        Intent intent = new Intent(getActivity(), MallGoodsDetailsActivity.class);
                        intent.putExtra("merId", getText((Map) adapterGoods.getItem(position), "merId"));
                        startActivity(intent);
                    }
                });
            }
        }).setType(OKTask.TYPE_GOODS));
    }

    /**
     * Asks for confirmation before opening the system location settings; the dialog cannot be
     * dismissed with back.
     */
    private void openGPS() {
        mDeleteDialog = new DeleteDialog(getContext(), 0, 0, R.style.DialogTheme, "是否开启定位?", v -> {
            switch (v.getId()) {
                case R.id.tvCancel:
                    mDeleteDialog.dismiss();
                    break;
                case R.id.tvConfirm:
                    // Request code 887 sends the return from settings to onActivityResult, which
                    // moves on to the permission check.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
                    mDeleteDialog.dismiss();
                    break;
            }
        });
        mDeleteDialog.setCancelable(false);
        mDeleteDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 887 is the return from location settings, and 100 is the return from either school list
        // screen.
        switch (requestCode) {
            case Key.OPEN_GPS:
                // The result code is not checked for 887, because the settings screen does not set
                // a result; the flow continues to the permission check either way.
                isFrom887 = true;
                requestLocation();
                break;
            case 100:
                // A cancelled pick leaves the current school and data as they are.
                if (resultCode == Activity.RESULT_OK) {
                    localSchoolMap = (Map) data.getSerializableExtra("data");
                    if (localSchoolMap == null) return;
                    Log.i("--------------------------------" + localSchoolMap.toString());
                    Key.city = getText(localSchoolMap, "city");
                    Key.province = getText(localSchoolMap, "province");
                    Key.address = getText(localSchoolMap, "address");
                    UPreferenceConfig.put("city", Key.city);
                    UPreferenceConfig.put("province", Key.province);
                    UPreferenceConfig.put("address", Key.address);
                    // The label shows Key.schoolName, not the name from the returned map.
                    switch_location_btn.setText("  " + Key.schoolName);
                    //获取已存SharedPreferences文件的方式
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // location_schoolId must be non-empty for loadHomeData to send its request, so
                    // recommended items appear only after this save.
                    editor.putString("location_schoolId", String.valueOf(localSchoolMap.get("schoolId")));
                    editor.putString("location_schoolName", String.valueOf(localSchoolMap.get("name")));
                    editor.commit();
                    // All sections are reloaded for the newly chosen school.
                    refreshData();
                }
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.i("tyy", "home onStop");
    }

    private void requestLocation() {
        // Before Android M, permissions are granted at install time, so location can start without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG);
                // Request code 110 is matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 110);
            } else {
                doLocation();
            }
        } else {
            doLocation();
        }
    }

    private void initLocation() {
    }

    private void doLocation() {
        Log.e(TAG);
        initLocation();
    }

    /**
     * isFrom887 marks a return from the location settings screen; isGoLocationSetting marks that
     * the location bar opened it.
     */
    boolean isGoLocationSetting, isFrom887;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored and no screen is
        // opened.
        if (requestCode == 110 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // When location is denied, the user picks a school by hand; request code 100
                // reuses the same result branch as the picker button.
                Intent intent = new Intent(getActivity(), ActSchoolList.class);
                intent.putExtra("locationStatus", "false");
                startActivityForResult(intent, 100);
            } else {
                doLocation();
            }
        }
    }

    /**
     * Uses the same 887 code as openGPS, so the return is handled the same way.
     */
    private void goLocationSetting() {
        isGoLocationSetting = true;
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
    }

    /**
     * Requests a single type "101" banner whose image becomes the coupon entry.
     */
    private void initCoupon() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("pageNum", "1");
        map1.put("pageSize", "1");
        map1.put("status", "1");
        map1.put("type", "101");
        map1.put("schoolId", Key.schoolId);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/banner/list", map1, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map resoMap = Utils.getResponseMap(result);
                int code = Utils.getInt(resoMap, "code");
                // A 200 reply with an empty list leaves the coupon image as it was; only non-200
                // hides it.
                if (code == 200) {
                    List<Map> banners = (List<Map>) resoMap.get("data");
                    if (banners != null && !banners.isEmpty()) {
                        home_coupon_iv.setVisibility(View.VISIBLE);
                        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
                        // The placeholder and error image are the bundled coupon icon, so a bad
                        // URL still shows a usable entry.
                        Utils.getRequestManager(getContext()).load(banners.get(0).get("imgAddress"))
                                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                                .apply(new RequestOptions().placeholder(R.mipmap.coupon_main_icon).error(R.mipmap.coupon_main_icon))
                                .into(home_coupon_iv);
                    }
                } else {
                    home_coupon_iv.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * Loads up to 20 menu entries and picks a layout from how many arrived.
     */
    private void doGetMenu() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "5");
        map.put("status", "1");
        map.put("pageNum", "1");
        map.put("pageSize", "20");
        map.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(getActivity()).post("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                int code = getCode(map);
                if (code == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    int size = list.size();
                    // Layout by count: 5 or fewer in one horizontal row; 6 in a grid of 3; 7 or 8
                    // in a grid of 4; 9 or more through getLayoutManagerGH with 2. For example, 7
                    // entries use a grid of 4.
                    if (size <= 5)
                        recyclerViewMenu.setLayoutManager(Utils.getLinearLayoutManagerH(act));
                    else if (size > 8) {
                        recyclerViewMenu.setLayoutManager(Utils.getLayoutManagerGH(act, 2));
                    } else if (size == 6) {
                        recyclerViewMenu.setLayoutManager(Utils.getLinearLayoutManagerG(act, 3));
                    } else {
                        recyclerViewMenu.setLayoutManager(Utils.getLinearLayoutManagerG(act, 4));
                    }
                    OverScrollDecoratorHelper.setUpOverScroll(recyclerViewMenu, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
                    // The custom scroll bar is shown only for more than 10 entries; the scroll
                    // listener in initView does nothing while it is hidden.
                    seekBar.setVisibility(size > 10 ? View.VISIBLE : View.GONE);
                    adapterMenu.replace(list);
                }
            }
        });
    }

    /**
     * Fills the main carousel from type "1" banners, up to 10.
     */
    private void loadBanner() {
        mBannerList = new ArrayList<>();
        banner_list_link = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("status", "1");
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(getActivity()).post("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                BannerListBean bean = new Gson().fromJson(result, BannerListBean.class);
                if (bean.getCode() == 200) {
                    List<BannerListBean.DataBean> data = bean.getData();
                    final ArrayList<String> links = banner_list_link;
                    // Items and links are added in the same order, so mBannerList and
                    // banner_list_link stay index-aligned.
                    for (BannerListBean.DataBean banner : data) {
                        mBannerList.add(banner);//添加到容器中
                        banner_list_link.add(banner.getLink());
                    }
                    home_banner.setAdapter(new MyBannerAdapter(getActivity(), mBannerList))
                            .setIndicator(new CircleIndicator(getActivity())).setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Banners with no link ignore taps and are not counted as clicks.
                            if (StringUtils.isEmpty(links.get(position))) {
                                return;
                            }
                            UMengEventStatisticsUtil.onEvent(act, "user_home_banner");
                            Utils.doGoInitClick(frg, links.get(position));
                        }
                    });
                }
            }
        });
    }

    /**
     * Set true at creation and cleared by the menu scroll listener after it sets the seek bar max.
     */
    boolean isFirst = true;
    SeekBar seekBar;

    private void loadHomeData() {
        HashMap<String, String> map = new HashMap<>();
        // No request is sent until a school has been saved as location_schoolId by the picker
        // result.
        if (StringUtils.isEmpty(sharedPreferences.getString("location_schoolId", ""))) return;
        map.put("schoolId", Key.schoolId);
        map.put("type", "1");
        map.put("number", "3");
        UtilsOKHttp.getInstance(getActivity()).post("/mer/homeRecommend", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                HomeRecommend homeRecommend = new Gson().fromJson(result, HomeRecommend.class);
                if (homeRecommend.getCode() == 200) {
                    List<HomeRecommend.DataBean> data = homeRecommend.getData();
                    adapter.replace(data);
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv).setVisibility(View.VISIBLE);
                } else if (homeRecommend.getCode() == 30002) {
                    recyclerView.setVisibility(View.GONE);
                    findViewById(R.id.tv).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The "Cookie" file also holds the first-login flag, cookie, icon, schoolId and the picked
        // school.
        sharedPreferences = act.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    /**
     * Fetches up to 100 schools, then moves into the location flow: the GPS prompt if location is
     * off, the permission check if it is on.
     */
    private void initSchoolOptionPicker() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "100");
        schoolList = new ArrayList<>();
        UtilsOKHttp.getInstance(getActivity()).post("/school/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                SchoolBean bean = new Gson().fromJson(result, SchoolBean.class);
                if (bean.getCode() == 200) {
                    schoolList = bean.getData();
                    Log.e("isOPen   " + GpsUtil.isOPen(getContext()));
                    if (!GpsUtil.isOPen(getContext())) {//没开启定位
                        openGPS();
                    } else {
                        requestLocation();
                    }
                }
            }
        });
    }

    /**
     * 显示隐私政策与用户协议确认弹窗
     */
    private void startDialog() {
        // Skips the dialog when the host activity is already finishing.
        if (act != null && act.isFinishing()) {
            return;
        }
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default dialog content.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            //获取自定义的view
            window.setContentView(R.layout.dialog_initmate);
            //设置居中
            window.setGravity(Gravity.CENTER);
            //获取自定义的组件
            TextView content = window.findViewById(R.id.tv_content);
            TextView cancel = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n" +
                    " 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                    " 2. 约定我们的限制责任、免责条款;\n" +
                    " 3.其他以颜色或加粗进行标识的重要条款。\n" +
                    "如您对以上协议有任何疑问，可通过人工客服4000000000或发邮件至service@company.example与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), AgreementActivity.class);
                    intent.putExtra("type", "privacy");
                    intent.putExtra("agreementUrl", "http://server.company.example/home/privacy_policy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorBlue));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i("tyy", "用户协议");
                    Intent intent = new Intent(getActivity(), AgreementActivity.class);
                    intent.putExtra("type", "protocol");
                    intent.putExtra("agreementUrl", "http://server.company.example/home/protocol.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorBlue));
                    ds.setUnderlineText(false);
                }
            };
            // The two links cover fixed character ranges of the text above, 66 to 72 and 73 to 79,
            // so editing text before them moves which characters become links.
            builder.setSpan(clickableSpan, 66, 72, 0);
            builder.setSpan(clickableSpan1, 73, 79, 0);
            // Without LinkMovementMethod the clickable spans would draw but not react to taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(builder, TextView.BufferType.SPANNABLE);
            cancel.setOnClickListener(v -> {
                // Cancel keeps isFirstLogin true, so the dialog shows again on the next start.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirstLogin", true);
                editor.commit();
                dialog.cancel();
                getActivity().finish();
                initSchoolOptionPicker();
            });
            agree.setOnClickListener(v -> {
                // Agree stores false, so later starts go straight to the school and location flow.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirstLogin", false);
                editor.commit();
                dialog.cancel();
                initSchoolOptionPicker();
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_home;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(Key.accountId)) {
            loadSuspension();
        } else {
            rlSuspension.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches up to 20 orders with shopType 1 and shows a badge for the first one in delivery mode
     * 1 or 4 whose status is 31, 32, 33 or 41.
     */
    private void loadSuspension() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("shopType", "1");
        map.put("pageNum", "1");
        map.put("pageSize", "20");
        UtilsOKHttp.getInstance(getActivity()).post("/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                OrderListBean bean = new Gson().fromJson(result, OrderListBean.class);
                if (bean.getCode() == 200) {
                    List<OrderListBean.DataBean> data = bean.getData();
                    // Non-matching orders hide the badge, but the first match shows it and
                    // returns, so the result depends only on whether any order matches; an empty
                    // list leaves the badge as it was.
                    for (final OrderListBean.DataBean data1 : data) {
                        if ((data1.getDeliveryMode() == 1 || data1.getDeliveryMode() == 4)
                                && (data1.getStatus() == 31 || data1.getStatus() == 32 || data1.getStatus() == 33 || data1.getStatus() == 41)) {
                            rlSuspension.setVisibility(View.VISIBLE);
                            roundIvSuspension = findViewById(R.id.roundIvSuspension);
                            Glide.with(getContext()).load(data1.getShop().getIcon()).apply(new RequestOptions()
                                    .placeholder(R.mipmap.placeholder_img).error(R.mipmap.placeholder_img)).into(roundIvSuspension);
                            tvSuspensionStatus = findViewById(R.id.tvSuspensionStatus);
                            // The status sets the label: 31 awaiting acceptance, 32 accepted, 33
                            // meal ready, 41 delivering.
                            if (data1.getStatus() == 31) {
                                tvSuspensionStatus.setText("待接单");
                            } else if (data1.getStatus() == 32) {
                                tvSuspensionStatus.setText("已接单");
                            } else if (data1.getStatus() == 33) {
                                tvSuspensionStatus.setText("已出餐");
                            } else if (data1.getStatus() == 41) {
                                tvSuspensionStatus.setText("配送中");
                            }
                            // The listener captures this order, so a tap opens the details of the
                            // order the badge shows.
                            rlSuspension.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);

                                    intent.putExtra("orderNumber", data1.getOrderNumber());
                                    intent.putExtra("orderType", "2");
                                    intent.putExtra("boxFee", data1.getBoxFee());
                                    intent.putExtra("deliveryFee", data1.getDeliveryFee());
                                    intent.putExtra("deliveryMode", "" + data1.getDeliveryMode());
                                    intent.putExtra("totalprice", "" + data1.getTotalPrice());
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

            // Failure and progress callbacks do nothing, so on a failed request the badge keeps
            // its previous state.
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String result) {

            }
        });
    }

}
