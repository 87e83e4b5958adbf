/*
 * Builds a mall product detail screen for the merId passed in the Intent. It fills the banner,
 * prices, detail HTML, spec data, coupon chips, the two latest comments and the cart badge.
 * initData stores the loaded product in fields (mallData, shopId, mAttributesBeanList,
 * mStockGoodsBeanList, mBannerList) that the button handlers in initView and showSkuDialog read
 * later, so those actions use whatever the last successful load set. Scrolling drives both the
 * fading header (initScrollView) and which tab is highlighted, while tab clicks scroll to section
 * offsets captured in onWindowFocusChanged. A purchase either goes straight to cart or checkout
 * when the product has no specs, or passes through SkuMallDialog, whose callback does the same
 * with the chosen spec. A successful cart add refreshes the badge and flies a small image to the
 * cart icon.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdMallOrderCommentList;
import com.mirelor.schoolhui.adapter.MyBannerAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgCouponListDialog;
import com.mirelor.schoolhui.fragment.mallhome.FrgMallOrderCommentList;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment1;
import com.mirelor.schoolhui.myui.iconfont.CircleRelativeLayout;
import com.mirelor.schoolhui.myui.iconfont.IconFont;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.myui.other.SkuMallDialog;
import com.mirelor.schoolhui.myui.shoppingselect.GoodsAttrsBean;
import com.mirelor.schoolhui.newcomergift.FrgNewcomerPriceInfoDialog;
import com.mirelor.schoolhui.pojo.BannerListBean;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.pojo.MallGoodsBean;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.DialogListener;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnBannerListener, but OnBannerClick only logs the position. All real interaction
 * comes from anonymous listeners set up in initView, initData, initTabView and initCoupon.
 */
public class MallGoodsDetailsActivity extends BaseActivity implements OnBannerListener {
    private IconFont btnLeftIcon, btnRightIcon;
    private CircleRelativeLayout btnLeft, btnRight;
    private RelativeLayout topView;
    private MallGoodsBean.DataBean mallData;
    /**
     * The banner's declared layout-param height, read in onCreate before layout. The header fade
     * in initScrollView runs over scroll offsets 0 to this value. If the layout declares a
     * negative match/wrap constant here, no scroll offset satisfies the fade condition, and the
     * header is painted opaque at once.
     */
    private int scrollHeight;
    private TabLayout tabLayout;
    private TextView mall_goods_sku_tx, mall_goods_name, mall_goods_summary, mall_goods_unitPrice, mall_goods_freight_tv, mall_goods_instructions_tv, tvEmpty;
    private TextView mall_goods_storedetail_cart_number, mall_goods_old_unitPrice, mall_goods_storedetail_inCart, mall_goods_storedetail_submit;
    private ImageView mall_goods_storedetail_iv, mall_goods_storedetail_cart;
    private BorderLabelTextView mall_goods_salenumber;
    private RecyclerView recyclerView;
    AdMallOrderCommentList adapter;
    private ViewGroup anim_mask_layout;
    private RelativeLayout mall_goods_evaluation, mall_goods_sku_layout, mall_goods_Price_activity_ll, mall_goods_coupon_data;
    private LinearLayout mall_goods_coupon_layout, mall_goods_Price_ll;
    private Banner mall_goods_banner;
    private List<BannerListBean.DataBean> mBannerList;
    /**
     * Running id for the coupon chips. Each chip takes tv_id += 10, and the next chip is placed
     * RIGHT_OF tv_id - 10. The counter is never reset, so reloads keep producing new ids instead
     * of reusing old ones.
     */
    private int tv_id;
    /**
     * Image addresses in the same order as mBannerList, rebuilt on every product load.
     */
    private ArrayList<String> list_path;
    private WebView mall_goods_webview;
    private List<String> tabs;
    private NestedScrollView nest_sv;
    /**
     * The single-item order handed to ActMallCheckOrder. It is cleared and refilled before each
     * checkout or spec-dialog choice, so it never holds more than one entry.
     */
    private List<SelectMerBean> mList;
    /**
     * Tops of the banner, the evaluation row and the detail WebView, captured in
     * onWindowFocusChanged. They stay 0 until the first focus change, so a tab click before that
     * scrolls to the very top.
     */
    private int mTop1, mTop2, mTop3;
    /**
     * Becomes true once the header has been painted fully opaque past the banner. This keeps the
     * else branch in initScrollView from repainting on every scroll event. It is reset to false
     * whenever the scroll returns into the banner range.
     */
    private boolean isCommitColor;
    /**
     * Holds the header alpha first and then, in the same scroll event, its inverse (255 - alpha)
     * for the icon colour.
     */
    private int scrollAlpha = 0;
    private float scrollScale = 0;
    private String merId, shopId, shopname;
    private SharedPreferences sharedPreferences;
    private Context mContext;
    /**
     * Quantity sent by the direct add-to-cart path for products without specs. No shown code
     * changes it, so that path always adds 1.
     */
    private int number = 1;
    /**
     * Spec id and spec text remembered from the last checkout chosen in the spec dialog (callback
     * types 2 or 3). The direct add-to-cart path sends them, and both stay empty until such a
     * choice is made.
     */
    private String skuId = "", skuValue = "";
    private Handler mHandler;
    private SkuMallDialog mSkuDialog;
    private GoodsAttrsBean.AttributesBean mAttributesBean;
    /**
     * Spec tabs built in initData, from either the activity SKU list or the normal SKU list. They
     * are handed to SkuMallDialog together with mStockGoodsBeanList, so both must come from the
     * same load.
     */
    private List<GoodsAttrsBean.AttributesBean> mAttributesBeanList;
    /**
     * One stock entry per SKU, carrying the price, the stock and that SKU's name/value pairs.
     */
    private List<GoodsAttrsBean.StockGoodsBean> mStockGoodsBeanList;
    private List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> mGoodsInfoBeanList;
    private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;
    private GoodsAttrsBean.StockGoodsBean.GoodsInfoBean mGoodsInfoBean;
    private MallShoppingCartFragment1 mMallShoppingCartFragment1;
    /**
     * Holds the countdown most recently started in initData. Each load that returns activity data
     * assigns a new timer here.
     */
    private CountDownTimer countDownTimer;
    private TextView mall_goods_snapup_countdown,mall_goods_snapup_price,mall_goods_snapup_price_old,mall_goods_snapup_stockNumber;
    private  ImageView new_comer_explain_iv;
    private BorderLabelTextView new_comer_explain_tv;
    /**
     * The order of these steps matters. initView binds every view, so it must run before the
     * banner height is read. initTabView runs synchronously here, before any scroll event can
     * arrive, because both scroll listeners dereference tabLayout and its three tabs. initData and
     * initCoupon only start requests, so their views fill in later as responses arrive. The
     * "Cookie" preferences supply the accountId used by the coupon request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_details);
        mContext = this;
        merId = getIntent().getStringExtra("merId");
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        // A main-looper handler, so the delayed removal of the flying cart image runs on the UI
        // thread.
        mHandler = new Handler(getMainLooper());
        tv_id = 10000;
        mList = new ArrayList<>();
        isCommitColor = false;
        tabs = new ArrayList<>();
        initView();
        // Read after initView because mall_goods_banner is only bound there.
        scrollHeight = mall_goods_banner.getLayoutParams().height;
        initScrollView();
        initData();
        initTabView();
        initCoupon();

    }

    /**
     * For message code 997 the page is reloaded: product data, coupons and the cart badge, while
     * the tabs already built are kept. This is the same set of calls that the countdown's onFinish
     * makes.
     */
    @Override
    public void onMessageReceived(int code, Bundle bundle) {
        super.onMessageReceived(code, bundle);
        if (code == KeyBroadcast.NEED_REFRESH_DATA) {
            initData();
            initTabView();
            initCoupon();
            updateCount();
        }
    }

    //获取商品信息
    private void initData() {
        // Starts two independent requests, one for the product details and one for the first page
        // of comments, and their responses can arrive in either order. A fresh comment adapter is
        // installed first, so the comment list reads as empty until the comment response replaces
        // its data.
        adapter = new AdMallOrderCommentList(this);
        recyclerView.setAdapter(adapter);
        HashMap<String, String> map = new HashMap<>();
        map.put("merId", merId);
        // The product details come back as a list under data. Only code 200 is handled; any other
        // code leaves the current views untouched.
        UtilsOKHttp.getInstance(this).post("/mall/mer/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                Log.i("tyy", "商城商品详情" + json);
                MallGoodsBean mMallGoodsBean = new Gson().fromJson(json, MallGoodsBean.class);
                if (mMallGoodsBean.getCode() == 200) {
                    // JavaScript has to be on, otherwise the onload script prepended to the detail
                    // HTML below never runs.
                    mall_goods_webview.getSettings().setJavaScriptEnabled(true);
                    mBannerList = new ArrayList<>();
                    // Every returned entry writes the same fields and views. If several entries
                    // come back, the last one is what stays in mallData and on screen.
                    for (MallGoodsBean.DataBean dataBean : mMallGoodsBean.getData()) {
                        mallData = dataBean;
                        // shopId gates the customer-service icon in initView and is passed to
                        // checkout, so both only work after this response.
                        shopId = dataBean.getShop().getShopId();
                        shopname = dataBean.getShop().getName();
                        mall_goods_name.setText(dataBean.getName());
                        mall_goods_old_unitPrice.setText(Html.fromHtml(new String("<font-size>¥</small>" + dataBean.getOldUnitPrice())));
                        // setFlags replaces all paint flags with only strike-through and
                        // anti-aliasing, which draws the old price crossed out.
                        mall_goods_old_unitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        mall_goods_salenumber.setText(dataBean.getSaleNumber() + "");
                        // The freight label is fixed text, whatever the response contains.
                        mall_goods_freight_tv.setText("全国包邮");
                        mall_goods_instructions_tv.setText(dataBean.getSummary());
                        // The prepended script sets every img to width 100% and height auto once
                        // the page loads, so wide detail images shrink to the WebView width. The
                        // base URL is null, so the detail HTML needs absolute image addresses.
                        mall_goods_webview.loadDataWithBaseURL(null, "<script type='text/javascript'> window.onload = function(){var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}</script>" + dataBean.getDetails(), "text/html;charset=utf-8", "UTF-8", null);
                        list_path = new ArrayList<>();
                        // When the product has no gallery images, its main image becomes the only
                        // banner entry. This keeps mBannerList non-empty, which the share fallback
                        // and the cart animation rely on when they read get(0).
                        if (dataBean.getMerImgList().size() > 0) {
                            for (MallGoodsBean.DataBean.MerImgListBean merImgListBean : dataBean.getMerImgList()) {
                                list_path.add(merImgListBean.getImgAddress());
                                BannerListBean.DataBean bannerItem = new BannerListBean.DataBean();
                                bannerItem.setImgAddress(merImgListBean.getImgAddress());
                                mBannerList.add(bannerItem);
                            }
                        } else {
                            BannerListBean.DataBean bannerItem = new BannerListBean.DataBean();
                            bannerItem.setImgAddress(dataBean.getImgAddress());
                            mBannerList.add(bannerItem);
                            list_path.add(dataBean.getImgAddress());
                        }
                        //设置适配器
                        mall_goods_banner.setAdapter(new MyBannerAdapter(MallGoodsDetailsActivity.this, mBannerList));
                        mall_goods_banner.setIndicator(new CircleIndicator(MallGoodsDetailsActivity.this));

                        // Non-null activity data switches to the promotional layout. Type 2 shows
                        // the snap-up block with its countdown and hides the normal price row. Any
                        // other type hides the snap-up block and the struck old price, and shows
                        // the newcomer hint, whose icon opens the newcomer price explanation
                        // dialog.
                        if (dataBean.getActivityMerData() != null) {
                            if (dataBean.getActivityMerData().getType() == 2){
                                mall_goods_Price_activity_ll.setVisibility(View.VISIBLE);
                                mall_goods_Price_ll.setVisibility(View.GONE);
                                new_comer_explain_tv.setVisibility(View.GONE);
                                new_comer_explain_iv.setVisibility(View.GONE);

                            }else{
                                mall_goods_Price_activity_ll.setVisibility(View.GONE);
                                mall_goods_old_unitPrice.setVisibility(View.GONE);
                                mall_goods_Price_ll.setVisibility(View.VISIBLE);
                                new_comer_explain_tv.setVisibility(View.VISIBLE);
                                new_comer_explain_iv.setVisibility(View.VISIBLE);
                                new_comer_explain_iv.setOnClickListener(v -> new FrgNewcomerPriceInfoDialog().show(fm,"info"));
                            }
                            // With activity SKUs, the spec tabs and stock entries are built from
                            // the activity SKU list. Otherwise the else branch shows the
                            // activity's own price and the product's stock, and leaves the spec
                            // row at "暂无".
                            if (dataBean.getActivityMerData().getActivitySkuList() != null && dataBean.getActivityMerData().getActivitySkuList().size() > 0) {
                                //先取得所有的SKU属性
                                mAttributesBeanList = new ArrayList<>();
                                // LinkedHashMap keeps the tabs in the order property names first
                                // appear. mAttributesMap and mSkuIDMap always receive puts for the
                                // same name in the same step, so their keys line up one-for-one.
                                // The lockstep iterators below rely on that.
                                Map<String, List<String>> mAttributesMap = new LinkedHashMap<>();
                                //新建map负责存储skuid
                                Map<String, List<String>> mSkuIDMap = new LinkedHashMap<>();
                                //先取得属性数量
                                for (int i = 0; i < dataBean.getActivityMerData().getActivitySkuList().get(0).getActivityPropertyList().size(); i++) {
                                    //再取得规格
                                    for (int j = 0; j < dataBean.getActivityMerData().getActivitySkuList().size(); j++) {
                                        // The outer index i walks property positions, bounded by
                                        // the first SKU's property count, so every SKU must have
                                        // at least that many properties or get(i) throws. The
                                        // inner index j walks the SKUs. Fresh lists are created on
                                        // every pass but are only stored when a new group starts.
                                        List<String> mAttributeslist = new ArrayList<>();
                                        List<String> mSkuID = new ArrayList<>();
                                        Log.i("tyysku", "mAttributesMap=" + dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName());
                                        //将第一个先加到分组中
                                        if (j == 0) {
                                            // j == 0 starts the group for the name at position i.
                                            // put replaces any list already stored under that name
                                            // but keeps the name's original place in the map.
                                            mAttributeslist.add(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getValue());
                                            mAttributesMap.put(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName(), mAttributeslist);
                                            mSkuID.add(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getActivitySkuId());
                                            mSkuIDMap.put(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName(), mSkuID);
                                        } else {
                                            //属性名和前一个不同则新建分组
                                            if (!dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName().equals(dataBean.getActivityMerData().getActivitySkuList().get(j - 1).getActivityPropertyList().get(i).getName())) {
                                                // A name that differs from the previous SKU's name
                                                // at the same position also starts, or restarts, its
                                                // group. Values collected for that name so far are
                                                // dropped.
                                                mAttributeslist.add(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getValue());
                                                mAttributesMap.put(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName(), mAttributeslist);
                                                mSkuID.add(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getActivitySkuId());
                                                mSkuIDMap.put(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName(), mSkuID);
                                            } else {
                                                //属性值不一样则放入
                                                if (!dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getValue().equals(dataBean.getActivityMerData().getActivitySkuList().get(j - 1).getActivityPropertyList().get(i).getValue())) {
                                                    // For the same name, a value is appended only when
                                                    // it differs from the previous SKU's value, so only
                                                    // adjacent repeats are skipped. Example, SKUs 红/S,
                                                    // 红/M, 蓝/S: position 0 gives 颜色 [红, 蓝]; position 1
                                                    // gives 尺码 [S, M, S], which the de-duplication
                                                    // further down turns into [S, M].
                                                    mAttributesMap.get(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName())
                                                            .add(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getValue());
                                                    // SKU ids are appended in step with the values, so
                                                    // each id list matches the raw value list rather
                                                    // than the de-duplicated one. In the example, 尺码
                                                    // keeps three ids for its two items.
                                                    mSkuIDMap.get(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getName())
                                                            .add(dataBean.getActivityMerData().getActivitySkuList().get(j).getActivityPropertyList().get(i).getActivitySkuId());
                                                }
                                            }
                                        }

                                    }
                                }
                                //初始化标签
                                Iterator<Map.Entry<String, List<String>>> iterator = mAttributesMap.entrySet().iterator();//Map类型转换为Set
                                // The iterators advance together. Entry n of one map is the same
                                // property name as entry n of the other because of the paired puts
                                // above.
                                Iterator<Map.Entry<String, List<String>>> skuiditerator = mSkuIDMap.entrySet().iterator();//Map类型转换为Set
                                int tabID = 0;
                                while (iterator.hasNext()) {
                                    mAttributesBean = new GoodsAttrsBean.AttributesBean();
                                    // Tab ids are assigned 0, 1, 2 in map order, that is, in
                                    // first-appearance order of the property names.
                                    mAttributesBean.setTabID(tabID++);
                                    Map.Entry entrySet = iterator.next();//遍历map -Attributes
                                    Map.Entry skuidEntrySet = skuiditerator.next();//遍历map -SkuID

                                    //------------------------------------存sku最底层的ID
                                    mAttributesBean.setSkuid((List<String>) skuidEntrySet.getValue());
                                    // The tab name is the property name used as the map key.
                                    mAttributesBean.setTabName(entrySet.getKey().toString());
                                    List<String> tmpAttr = new ArrayList<>();
                                    //去重
                                    for (String value : ((List<String>) entrySet.getValue())) {
                                        // Removes repeats while keeping the first-appearance order
                                        // of the values.
                                        if (!tmpAttr.contains(value)) {
                                            tmpAttr.add(value);
                                        }
                                    }
                                    mAttributesBean.setAttributesItem(tmpAttr);
                                    mAttributesBeanList.add(mAttributesBean);
                                    //SKU属性
                                    Log.i("tyysku", "map 规格=" + mAttributesBean.getTabName());
                                    // SKU子属性
                                    Log.i("tyysku", "map 子规格=" + entrySet.getValue().toString());
                                    //属性集合
                                    Log.i("tyysku", "map Attributes=" + entrySet.getValue());
                                    Log.i("tyysku", "map Skuid=" + skuidEntrySet.getValue());
                                }

                                //各规格价格列表
                                List<Double> pricelist = new ArrayList<>();
                                //-------------规格内容初始化------------
                                Log.i("tyysku", "SKU attributes" + mAttributesBean.getTabID() + "===" + mAttributesBean.getTabName());
                                // Builds one stock entry per activity SKU. The activity price
                                // becomes the unit price, and the merId comes from the activity
                                // data. GoodsInfo holds that SKU's name/value pairs, whose tab ids
                                // are the property-level activity SKU ids.
                                mStockGoodsBeanList = new ArrayList<>();
                                int totalStock = 0;
                                for (int k = 0; k < dataBean.getActivityMerData().getActivitySkuList().size(); k++) {
                                    mStockGoodsBean = new GoodsAttrsBean.StockGoodsBean();
                                    mStockGoodsBean.setGoodsID(dataBean.getActivityMerData().getActivitySkuList().get(k).getActivitySkuId());
                                    mStockGoodsBean.setStockNumber(dataBean.getActivityMerData().getActivitySkuList().get(k).getStockNumber());
                                    // Example: three SKUs with stock 5, 0 and 12 give "仅剩17件" in
                                    // the snap-up block.
                                    totalStock+=dataBean.getActivityMerData().getActivitySkuList().get(k).getStockNumber();
                                    mStockGoodsBean.setUnitPrice(dataBean.getActivityMerData().getActivitySkuList().get(k).getActivityPrice());
                                    mStockGoodsBean.setOldUnitPrice(dataBean.getActivityMerData().getActivitySkuList().get(k).getOldUnitPrice());
                                    // Only activity type 1 marks the stock entries as newcomer
                                    // goods; every other type clears the flag.
                                    if (dataBean.getActivityMerData().getType() == 1) {
                                        mStockGoodsBean.setNewComer(true);
                                    } else {
                                        mStockGoodsBean.setNewComer(false);
                                    }
                                    mStockGoodsBean.setImgAddress(dataBean.getActivityMerData().getActivitySkuList().get(k).getImgAddress());
                                    mStockGoodsBean.setMerid(dataBean.getActivityMerData().getMerId());
                                    mStockGoodsBean.setName(dataBean.getName());
                                    mGoodsInfoBeanList = new ArrayList<>();
                                    for (int sk = 0; sk < dataBean.getActivityMerData().getActivitySkuList().get(k).getActivityPropertyList().size(); sk++) {
                                        mGoodsInfoBean = new GoodsAttrsBean.StockGoodsBean.GoodsInfoBean();
                                        mGoodsInfoBean.setTabID(dataBean.getActivityMerData().getActivitySkuList().get(k).getActivityPropertyList().get(sk).getActivitySkuId());
                                        mGoodsInfoBean.setTabName(dataBean.getActivityMerData().getActivitySkuList().get(k).getActivityPropertyList().get(sk).getName());
                                        mGoodsInfoBean.setTabValue(dataBean.getActivityMerData().getActivitySkuList().get(k).getActivityPropertyList().get(sk).getValue());
                                        mGoodsInfoBeanList.add(mGoodsInfoBean);
                                        Log.i("tyysku", "SKUID=" + mGoodsInfoBean.getTabID() + "-------name=" + mGoodsInfoBean.getTabName() + "-------values=" + mGoodsInfoBean.getTabValue());
                                    }
                                    Log.i("tyysku", "price===========" + mStockGoodsBean.getUnitPrice());
                                    // Collects every SKU price for the range shown below. The list
                                    // is non-empty because this branch requires at least one SKU,
                                    // so max and min cannot fail on an empty list.
                                    pricelist.add(mStockGoodsBean.getUnitPrice());
                                    mStockGoodsBean.setGoodsInfo(mGoodsInfoBeanList);
                                    mStockGoodsBeanList.add(mStockGoodsBean);
                                }

                                Log.i("tyysku0818", "最大值=" + Collections.max(pricelist));
                                Log.i("tyysku0818", "最小值=" + Collections.min(pricelist));
                                mall_goods_snapup_stockNumber.setText("仅剩"+totalStock+"件");
                                // Equal extremes show a single price. Otherwise the min-max range
                                // is written to both the snap-up and the normal price views, e.g.
                                // "¥" + moneyFormat(19.9) + "-" + moneyFormat(29.9).
                                if (Collections.max(pricelist) == Collections.min(pricelist)) {
                                    mall_goods_snapup_price.setText("¥" + StringUtils.moneyFormat(Collections.max(pricelist)));
                                    mall_goods_unitPrice.setText("¥" + StringUtils.moneyFormat(Collections.max(pricelist)));
                                } else {
                                    mall_goods_snapup_price.setText("¥" + StringUtils.moneyFormat(Collections.min(pricelist)) + "-" + StringUtils.moneyFormat(Collections.max(pricelist)));
                                    mall_goods_unitPrice.setText("¥" + StringUtils.moneyFormat(Collections.min(pricelist)) + "-" + StringUtils.moneyFormat(Collections.max(pricelist)));

                                }

                                mall_goods_sku_tx.setText("规格");
                                //选择SKU
                                mall_goods_sku_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping the spec row opens the dialog with type 3, which
                                        // the dialog callback handles the same way as type 2
                                        // (checkout).
                                        showSkuDialog(dataBean.getMerId(), 3);
                                    }
                                });

                            }else{
                                // Activity without SKUs: the spec row reads "暂无", both price views
                                // show the activity price, and the stock shown is the
                                // product-level stock.
                                mall_goods_sku_tx.setText("暂无");
                                mall_goods_snapup_price.setText("¥" + StringUtils.moneyFormat(dataBean.getActivityMerData().getActivityPrice()));
                                mall_goods_unitPrice.setText("¥" + StringUtils.moneyFormat(dataBean.getActivityMerData().getActivityPrice()));
                                mall_goods_snapup_stockNumber.setText("仅剩"+dataBean.getStockNumber()+"件");
                            }

                            // The old price is shown as the price that will return after the
                            // activity.
                            mall_goods_snapup_price_old.setText("即将恢复 ¥" + dataBean.getOldUnitPrice());

                            // The background thread does nothing but post back with runOnUiThread.
                            // The CountDownTimer is therefore created on the main thread, and its
                            // callbacks arrive there and may touch views.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The remaining time is measured against the server's
                                            // current date, not the device clock. Example: end
                                            // 12:00:00 and current 11:00:00 give 3,600,000 ms.
                                            long remainingMillis = DateFormatUtils.str2Long(dataBean.getActivityMerData().getEndDate(),true) - DateFormatUtils.str2Long(dataBean.getActivityMerData().getCurrentDate(),true);
                                            if (countDownTimer != null) {
                                                countDownTimer.cancel();
                                            }
                                            countDownTimer = new CountDownTimer(remainingMillis,1000){

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    // The remaining milliseconds are truncated to whole
                                                    // seconds. Example: 3,725,400 ms becomes 3725 s,
                                                    // which cal formats as "1:2:5".
                                                    long time = millisUntilFinished/1000;
                                                    mall_goods_snapup_countdown.setText(cal((int) time));
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // When the countdown ends, the page reloads
                                                    // everything, so what shows next depends entirely on
                                                    // the fresh response.
                                                    initData();
                                                    initTabView();
                                                    initCoupon();
                                                    updateCount();
                                                }
                                            }.start();

                                        }
                                    });
                                }
                            };
                            new Thread(runnable).start();

                        } else {
                            // No activity data: the normal price row is shown with the struck old
                            // price, and the snap-up block and newcomer hint are hidden.
                            mall_goods_Price_activity_ll.setVisibility(View.GONE);
                            mall_goods_Price_ll.setVisibility(View.VISIBLE);
                            mall_goods_old_unitPrice.setVisibility(View.VISIBLE);
                            new_comer_explain_tv.setVisibility(View.GONE);
                            new_comer_explain_iv.setVisibility(View.GONE);
                            // The same grouping as the activity branch, but it reads getSkuList,
                            // getPropertyList and getSkuId. The same precondition holds: each SKU
                            // needs at least as many properties as the first one.
                            if (dataBean.getSkuList() != null && dataBean.getSkuList().size() > 0) {
                                //先取得所有的SKU属性
                                mAttributesBeanList = new ArrayList<>();
                                Map<String, List<String>> mAttributesMap = new LinkedHashMap<>();
                                //新建map负责存储skuid
                                Map<String, List<String>> mSkuIDMap = new LinkedHashMap<>();
                                //先取得属性数量
                                for (int i = 0; i < dataBean.getSkuList().get(0).getPropertyList().size(); i++) {
                                    //再取得规格
                                    for (int j = 0; j < dataBean.getSkuList().size(); j++) {
                                        List<String> mAttributeslist = new ArrayList<>();
                                        List<String> mSkuID = new ArrayList<>();
                                        Log.i("tyysku", "mAttributesMap=" + dataBean.getSkuList().get(j).getPropertyList().get(i).getName());
                                        //将第一个先加到分组中
                                        if (j == 0) {
                                            mAttributeslist.add(dataBean.getSkuList().get(j).getPropertyList().get(i).getValue());
                                            // Starts, or replaces, the group for this property
                                            // name, as in the activity branch.
                                            mAttributesMap.put(dataBean.getSkuList().get(j).getPropertyList().get(i).getName(), mAttributeslist);
                                            mSkuID.add(dataBean.getSkuList().get(j).getPropertyList().get(i).getSkuId());
                                            mSkuIDMap.put(dataBean.getSkuList().get(j).getPropertyList().get(i).getName(), mSkuID);
                                        } else {
                                            //属性名和前一个不同则新建分组
                                            if (!dataBean.getSkuList().get(j).getPropertyList().get(i).getName().equals(dataBean.getSkuList().get(j - 1).getPropertyList().get(i).getName())) {
                                                mAttributeslist.add(dataBean.getSkuList().get(j).getPropertyList().get(i).getValue());
                                                mAttributesMap.put(dataBean.getSkuList().get(j).getPropertyList().get(i).getName(), mAttributeslist);
                                                mSkuID.add(dataBean.getSkuList().get(j).getPropertyList().get(i).getSkuId());
                                                mSkuIDMap.put(dataBean.getSkuList().get(j).getPropertyList().get(i).getName(), mSkuID);
                                            } else {
                                                //属性值不一样则放入
                                                if (!dataBean.getSkuList().get(j).getPropertyList().get(i).getValue().equals(dataBean.getSkuList().get(j - 1).getPropertyList().get(i).getValue())) {
                                                    // Appends only values that differ from the previous
                                                    // SKU's value; the de-duplication below removes
                                                    // non-adjacent repeats.
                                                    mAttributesMap.get(dataBean.getSkuList().get(j).getPropertyList().get(i).getName()).add(dataBean.getSkuList().get(j).getPropertyList().get(i).getValue());
                                                    mSkuIDMap.get(dataBean.getSkuList().get(j).getPropertyList().get(i).getName()).add(dataBean.getSkuList().get(j).getPropertyList().get(i).getSkuId());
                                                }

                                                // Logs the group after every same-name step,
                                                // including steps where nothing was appended.
                                                Log.i("tyysku", "数组输出" + mAttributesMap.get(dataBean.getSkuList().get(j).getPropertyList().get(i).getName()).toString());

                                            }
                                        }

                                    }
                                }
                                //初始化标签
                                Iterator<Map.Entry<String, List<String>>> iterator = mAttributesMap.entrySet().iterator();//Map类型转换为Set
                                // Walked in lockstep with iterator above; both maps got identical
                                // key sequences.
                                Iterator<Map.Entry<String, List<String>>> skuiditerator = mSkuIDMap.entrySet().iterator();//Map类型转换为Set
                                int tabID = 0;
                                while (iterator.hasNext()) {
                                    mAttributesBean = new GoodsAttrsBean.AttributesBean();
                                    mAttributesBean.setTabID(tabID++);
                                    Map.Entry entrySet = iterator.next();//遍历map -Attributes
                                    Map.Entry skuidEntrySet = skuiditerator.next();//遍历map -SkuID

                                    //------------------------------------存sku最底层的ID
                                    mAttributesBean.setSkuid((List<String>) skuidEntrySet.getValue());
                                    mAttributesBean.setTabName(entrySet.getKey().toString());
                                    List<String> tmpAttr = new ArrayList<>();
                                    //去重
                                    for (String value : ((List<String>) entrySet.getValue())) {
                                        if (!tmpAttr.contains(value)) {
                                            tmpAttr.add(value);
                                        }
                                    }
                                    // The de-duplicated values become the selectable items of this
                                    // tab, while setSkuid keeps the raw, aligned id list.
                                    mAttributesBean.setAttributesItem(tmpAttr);
                                    mAttributesBeanList.add(mAttributesBean);
                                    //SKU属性
                                    Log.i("tyysku", "map 规格=" + mAttributesBean.getTabName());
                                    // SKU子属性
                                    Log.i("tyysku", "map 子规格=" + entrySet.getValue().toString());
                                    //属性集合
                                    Log.i("tyysku", "map Attributes=" + entrySet.getValue());
                                    Log.i("tyysku", "map Skuid=" + skuidEntrySet.getValue());
                                }

                                //各规格价格列表
                                List<Double> pricelist = new ArrayList<>();
                                //-------------规格内容初始化------------
                                Log.i("tyysku", "SKU attributes" + mAttributesBean.getTabID() + "===" + mAttributesBean.getTabName());
                                // Normal stock entries are never newcomer goods, and every SKU
                                // uses the product's main image. merId is taken per SKU.
                                mStockGoodsBeanList = new ArrayList<>();
                                for (int k = 0; k < dataBean.getSkuList().size(); k++) {
                                    mStockGoodsBean = new GoodsAttrsBean.StockGoodsBean();
                                    mStockGoodsBean.setGoodsID(dataBean.getSkuList().get(k).getSkuId());
                                    mStockGoodsBean.setStockNumber(dataBean.getSkuList().get(k).getStockNumber());
                                    mStockGoodsBean.setUnitPrice(dataBean.getSkuList().get(k).getUnitPrice());
                                    mStockGoodsBean.setNewComer(false);
                                    mStockGoodsBean.setOldUnitPrice(dataBean.getSkuList().get(k).getOldUnitPrice());
                                    mStockGoodsBean.setImgAddress(dataBean.getImgAddress());
                                    mStockGoodsBean.setMerid(dataBean.getSkuList().get(k).getMerId());
                                    mStockGoodsBean.setName(dataBean.getName());
                                    mGoodsInfoBeanList = new ArrayList<>();
                                    for (int sk = 0; sk < dataBean.getSkuList().get(k).getPropertyList().size(); sk++) {
                                        mGoodsInfoBean = new GoodsAttrsBean.StockGoodsBean.GoodsInfoBean();
                                        // The name/value pair's tab id is the property-level SKU
                                        // id.
                                        mGoodsInfoBean.setTabID(dataBean.getSkuList().get(k).getPropertyList().get(sk).getSkuId());
                                        mGoodsInfoBean.setTabName(dataBean.getSkuList().get(k).getPropertyList().get(sk).getName());
                                        mGoodsInfoBean.setTabValue(dataBean.getSkuList().get(k).getPropertyList().get(sk).getValue());
                                        mGoodsInfoBeanList.add(mGoodsInfoBean);
                                        Log.i("tyysku", "SKUID=" + mGoodsInfoBean.getTabID() + "-------name=" + mGoodsInfoBean.getTabName() + "-------values=" + mGoodsInfoBean.getTabValue());
                                    }
                                    Log.i("tyysku", "price===========" + mStockGoodsBean.getUnitPrice());
                                    pricelist.add(mStockGoodsBean.getUnitPrice());
                                    mStockGoodsBean.setGoodsInfo(mGoodsInfoBeanList);
                                    mStockGoodsBeanList.add(mStockGoodsBean);
                                }

                                Log.i("tyysku", "最大值=" + Collections.max(pricelist));
                                Log.i("tyysku", "最小值=" + Collections.min(pricelist));
                                // Same single-price or range rule as the activity branch, but only
                                // the normal price view is updated.
                                if (Collections.max(pricelist) == Collections.min(pricelist)) {
                                    mall_goods_unitPrice.setText("¥" + StringUtils.moneyFormat(Collections.max(pricelist)));
                                } else {
                                    mall_goods_unitPrice.setText("¥" + StringUtils.moneyFormat(Collections.min(pricelist)) + "-" + StringUtils.moneyFormat(Collections.max(pricelist)));

                                }
                                mall_goods_sku_tx.setText("规格");
                                //选择SKU
                                mall_goods_sku_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showSkuDialog(dataBean.getMerId(), 3);
                                    }
                                });

                            } else {
                                // A product without specs shows "暂无" and its own unit price; the
                                // buy buttons then take their direct paths in initView.
                                mall_goods_sku_tx.setText("暂无");
                                mall_goods_unitPrice.setText("¥" + StringUtils.moneyFormat(dataBean.getUnitPrice()));
                            }
                        }
                    }
                }
            }
        });
        // Requests the first page of comments, two items, with the given type and status filters.
        // The results feed the short comment list on this screen.
        Map<String, Object> params = new HashMap();
        params.put("merId", merId);
        params.put("type", 3);
        params.put("pageSize", 2);
        params.put("pageNum", 1);
        params.put("status", "1");
        UtilsOKHttp1.getInstance(this).post("/mall/orderComment/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map<String, Object> map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Null data becomes an empty list, so replace still clears the adapter instead
                    // of failing.
                    adapter.replace(list);
                }
                // Runs whatever the response code is, so a failed response leaves the empty-state
                // text visible over the freshly emptied adapter.
                tvEmpty.setVisibility(adapter.getmData().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    //初始化导航View
    private void initTabView() {
        // Builds three custom tab views (商品, 评价, 详情) whose text and indicator start fully
        // transparent. initScrollView then fades them in as the banner scrolls away. The first tab
        // starts styled as selected: 16sp, fake bold, indicator visible.
        if (!tabs.isEmpty()) {
            return;
        }
        tabs.add("商品");
        tabs.add("评价");
        tabs.add("详情");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_items, null);
            TextView tv = (TextView) view.findViewById(R.id.tab_item_name);
            ImageView iv = (ImageView) view.findViewById(R.id.tab_item_img);
            tv.setText(tabs.get(i));
            iv.setImageResource(R.mipmap.tab_indicator_img);
            tab.setCustomView(view);
            // Alpha 0 makes the text invisible until the scroll listener raises the alpha.
            tv.setTextColor(Color.argb(0, 0, 0, 0));
            iv.setAlpha(0);
            tabLayout.addTab(tab);
            if (i == 0) {
                tv.setTextSize(16);
                tv.getPaint().setFakeBoldText(true);
                iv.setVisibility(View.VISIBLE);
            }
        }
        // Selected tabs get 16sp fake-bold text with a visible indicator; unselected tabs go back
        // to 14sp with the indicator gone. Both look up the ids defined in tab_items.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View contentView = tab.getCustomView();
                ((TextView) contentView.findViewById(R.id.tab_item_name)).setTextSize(16);
                ((TextView) contentView.findViewById(R.id.tab_item_name)).getPaint().setFakeBoldText(true);
                ((ImageView) contentView.findViewById(R.id.tab_item_img)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View contentView = tab.getCustomView();
                ((TextView) contentView.findViewById(R.id.tab_item_name)).setTextSize(14);
                ((TextView) contentView.findViewById(R.id.tab_item_name)).getPaint().setFakeBoldText(false);
                ((ImageView) contentView.findViewById(R.id.tab_item_img)).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //初始化Tab标签点击事件
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //获取到每一个Tab
            TabLayout.Tab itemTab = tabLayout.getTabAt(i);
            // A null tab ends the method, so the remaining tabs also get no scroll-on-click
            // handler.
            if (itemTab == null) {
                return;
            }
            //获取到这个Tab的字段view
            Class c = itemTab.getClass();
            try {
                // Reads the Material Tab's private "view" field by reflection to reach the
                // clickable tab view. If the field does not exist, the exception is caught and
                // this tab simply gets no click handler.
                Field field_mView = c.getDeclaredField("view");
                field_mView.setAccessible(true);
                //拿到这个对象
                View view = (View) field_mView.get(itemTab);
                if (view == null) {
                    return;
                }
                //为每一个Tab设置OnClick监听事件
                view.setTag(i);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) view.getTag();
                        Log.i("tyydddd", tag + "");
                        if (tag == 0) {
                            // The product tab scrolls to the banner's top. The evaluation tab
                            // stops 300 px above the evaluation row's top. The detail tab scrolls
                            // to the WebView's top. All three use the offsets captured in
                            // onWindowFocusChanged.
                            nest_sv.scrollTo(0, mTop1);
                        } else if (tag == 1) {
                            nest_sv.scrollTo(0, mTop2 - 300);
                        } else if (tag == 2) {
                            nest_sv.scrollTo(0, mTop3);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取优惠券
    private void initCoupon() {
        // Loads the coupon activities for this product, renders up to three "满X减Y" chips plus an
        // arrow, and makes the whole row open the full coupon dialog.
        HashMap<String, String> params = new HashMap<>();
        // The account id comes from the "Cookie" preferences and is an empty string when none is
        // stored.
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("businessId", merId);
        params.put("dimension", "2");
        UtilsOKHttp.getInstance(this).post("/couponActivity/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String json) {
                CouponListBean mCouponListBean = new Gson().fromJson(json, CouponListBean.class);
                if (mCouponListBean.getCode() == 200) {
                    // Existing chips are cleared first, so a reload replaces them instead of
                    // stacking new ones.
                    mall_goods_coupon_data.removeAllViews();
                    mall_goods_coupon_layout.setVisibility(View.VISIBLE);
                    mall_goods_coupon_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new FrgCouponListDialog(MallGoodsDetailsActivity.this, merId).show(getSupportFragmentManager(), "优惠券");
                        }
                    });
                    List<CouponListBean.DataBean> couponList = mCouponListBean.getData();
                    for (int i = 0; i < couponList.size(); i++) {
                        // The break leaves the loop after three chips. The trailing arrow is
                        // then added whatever the number of coupons.
                        if (i >= 3) {
                            break;
                        } else {
                            if (couponList.size() > 0) {
                                TextView tv_cp = new TextView(mContext);
                                // Example: starting from 10000, the chips get ids 10010, 10020 and
                                // 10030. The second is placed right of 10010 and the third right
                                // of 10020, each with an 8dp left gap.
                                tv_cp.setId(tv_id += 10);
                                RelativeLayout.LayoutParams rlpCp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                if (i != 0) {
                                    rlpCp.addRule(RelativeLayout.RIGHT_OF, tv_id - 10);
                                    rlpCp.setMargins(ScreenUtils.dp2px(mContext, 8), 0, 0, 0);
                                }
                                // The chip text combines the threshold and the reduction, e.g. "满"
                                // + moneyFormat(100) + "减" + moneyFormat(10).
                                tv_cp.setText("满" + StringUtils.moneyFormat(couponList.get(i).getFullMoney()) + "减" + StringUtils.moneyFormat(couponList.get(i).getReductionMoney()));
                                tv_cp.setTextSize(10);
                                tv_cp.setGravity(Gravity.CENTER);
                                tv_cp.setTextColor(getColor(R.color.mallIconRed));
                                tv_cp.setBackgroundResource(R.mipmap.goods_coupon_bg);
                                tv_cp.setPadding(ScreenUtils.dp2px(mContext, 6), ScreenUtils.dp2px(mContext, 3), ScreenUtils.dp2px(mContext, 6), ScreenUtils.dp2px(mContext, 3));
                                tv_cp.setLayoutParams(rlpCp);
                                mall_goods_coupon_data.addView(tv_cp);
                            }
                        }
                    }
                    // A 15dp arrow pinned to the right edge with a 15dp right margin.
                    ImageView iv = new ImageView(mContext);
                    RelativeLayout.LayoutParams rlpIV = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(mContext, 15), ScreenUtils.dp2px(mContext, 15));
                    rlpIV.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlpIV.setMargins(0, 0, ScreenUtils.dp2px(mContext, 15), 0);
                    iv.setImageResource(R.mipmap.more_icon);
                    iv.setLayoutParams(rlpIV);
                    mall_goods_coupon_data.addView(iv);
                } else {
                    // Any non-200 code hides the coupon row entirely.
                    mall_goods_coupon_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String error_msg) {
            }

            @Override
            public void onProcess(int curLen) {
            }

            @Override
            public void onSuccessHeader(String result) {
            }
        });
    }

    /**
     * Binds every view and wires the click handlers that act on data loaded later. The handlers
     * check mallData or shopId where they need the loaded product. It ends by refreshing the cart
     * badge.
     */
    private void initView() {
        mall_goods_Price_ll = findViewById(R.id.mall_goods_Price_ll);
        mall_goods_Price_activity_ll = findViewById(R.id.mall_goods_Price_activity_ll);
        mall_goods_snapup_price  =findViewById(R.id.mall_goods_snapup_price);
        mall_goods_snapup_price_old = findViewById(R.id.mall_goods_snapup_price_old);
        new_comer_explain_tv = findViewById(R.id.new_comer_explain_tv);
        new_comer_explain_iv = findViewById(R.id.new_comer_explain_iv);

        mall_goods_snapup_stockNumber = findViewById(R.id.mall_goods_snapup_stockNumber);
        mall_goods_snapup_countdown = findViewById(R.id.mall_goods_snapup_countdown);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        mall_goods_storedetail_iv = findViewById(R.id.mall_goods_storedetail_iv);
        mall_goods_storedetail_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer-service dialog opens only after a product load has set shopId;
                // before that, taps are ignored.
                if (StringUtils.isEmpty(shopId))
                    return;
                new CallMsgDialog(activity).show();
            }
        });
        mall_goods_storedetail_cart_number = findViewById(R.id.mall_goods_storedetail_cart_number);
        mall_goods_storedetail_cart = findViewById(R.id.mall_goods_storedetail_cart);
        mall_goods_storedetail_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account id, both cart navigation and checkout set the two login flags
                // and open LoginActivity instead.
                if (StringUtils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    Key.isFromNoLogin = true;
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(MallGoodsDetailsActivity.this, ActMallShoppingCart.class);
                    MallGoodsDetailsActivity.this.startActivity(intent);
                }
            }
        });
        tvEmpty = findViewById(R.id.tvEmpty);
        // The root RelativeLayout is the layer the flying cart image is added to and later removed
        // from.
        anim_mask_layout = (RelativeLayout) findViewById(R.id.mall_goods_root);
        mall_goods_coupon_layout = findViewById(R.id.mall_goods_coupon_layout);
        mall_goods_sku_layout = findViewById(R.id.mall_goods_sku_layout);
        mall_goods_coupon_data = findViewById(R.id.mall_goods_coupon_data);
        mall_goods_sku_tx = findViewById(R.id.mall_goods_sku_tx);
        mall_goods_banner = findViewById(R.id.mall_goods_banner);
        mall_goods_name = findViewById(R.id.mall_goods_name);
        mall_goods_summary = findViewById(R.id.mall_goods_summary);
        mall_goods_freight_tv = findViewById(R.id.mall_goods_freight_tv);
        mall_goods_instructions_tv = findViewById(R.id.mall_goods_instructions_tv);
        mall_goods_unitPrice = findViewById(R.id.mall_goods_unitPrice);
        mall_goods_old_unitPrice = findViewById(R.id.mall_goods_old_unitPrice);
        mall_goods_salenumber = findViewById(R.id.mall_goods_salenumber);
        mall_goods_webview = findViewById(R.id.mall_goods_webview);
        mall_goods_evaluation = findViewById(R.id.mall_goods_evaluation);
        mall_goods_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for this product as a fragment hosted by ActFrg.
                startActivity(ActFrg.getIntent(MallGoodsDetailsActivity.this, FrgMallOrderCommentList.newInstance(merId)));
            }
        });
        nest_sv = findViewById(R.id.nest_sv);
        // A View-level scroll listener that controls tab visibility and selection. The header fade
        // is registered through NestedScrollView's own setter in initScrollView; the two setters
        // are different, so that later call does not replace this one.
        nest_sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.i("tyyddd", scrollY + "    top1=" + mTop1 + "   top2=" + mTop2 + "   top3=" + mTop3);
                // The tab bar appears only once the content has scrolled more than 300 px.
                if (scrollY > 300) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }

                // Below 1200 px selects tab 0; from 1200 up to mTop2 selects tab 1; at or past
                // mTop2 selects tab 2. If mTop2 is under 1200, scrolling never selects tab 1. The
                // isSelected checks avoid re-selecting the same tab on every scroll event.
                if (scrollY < 1200) {
                    if (!tabLayout.getTabAt(0).isSelected()) {
                        tabLayout.getTabAt(0).select();
                    }

                } else if (scrollY < mTop2) {
                    if (!tabLayout.getTabAt(1).isSelected()) {
                        tabLayout.getTabAt(1).select();
                    }
                } else {
                    if (!tabLayout.getTabAt(2).isSelected()) {
                        tabLayout.getTabAt(2).select();
                    }
                }
            }
        });
        btnLeftIcon = findViewById(R.id.btnLeftIcon);
        btnRightIcon = findViewById(R.id.btnRightIcon);
        topView = findViewById(R.id.topView);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing before the product has loaded triggers a reload instead.
                if (mallData == null) {
                    initData();
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("merId", mallData.getMerId());
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/merShare/list", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map<String, Object> map = Utils.getResponseMap(result);
                        if (getCode(map) == 200) {
                            // Uses the first share entry's title and image. On any other code, the
                            // product name and first banner image are used instead.
                            Map<String, Object> shareData = (Map<String, Object>) ((List) map.get("data")).get(0);
                            new  Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The mini-program share is opened from a new background
                                    // thread, not the UI thread.
                                    WeChatShareUtils.openWxApplet(activity, getText(shareData, "title"), merId, Key.inviteCode, getText(shareData, "imgAddress"), "shop");
                                }
                            }).start();

                        } else {
                            new  Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // This fallback relies on mBannerList having at least one
                                    // entry, which initData always guarantees after a successful
                                    // load.
                                    WeChatShareUtils.openWxApplet(MallGoodsDetailsActivity.this, mallData.getName(), merId, Key.inviteCode, mBannerList.get(0).getImgAddress(), "shop");
                                }
                            }).start();

                        }
                    }
                }).setType(OKTask.TYPE_GOODS));
            }
        });

        mall_goods_storedetail_inCart = findViewById(R.id.mall_goods_storedetail_inCart);
        mall_goods_storedetail_inCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product with specs goes through the dialog with type 1 (add to cart).
                // Otherwise the add is posted directly with the field quantity and the last
                // remembered spec.
                if (mallData != null && mallData.getSkuList() != null && mallData.getSkuList().size() > 0) {
                    showSkuDialog(mallData.getMerId(), 1);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("accountId", Key.accountId);
                    params.put("merId", merId);
                    params.put("number", number);
                    params.put("skuId", skuId);
                    params.put("skuvalue", skuValue);
                    UtilsOKHttp1.getInstance(MallGoodsDetailsActivity.this).post("/mall/cartMer/add", params, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Map<String, Object> map = Utils.getResponseMap(result);
                            if (getCode(map) == 200) {
                                // Other screens are told to refresh the cart through EventBus; the
                                // badge here is refreshed by updateCount.
                                EventBus.getDefault().post(MessageWrap.getInstance("update_mall_cart"));
                                updateCount();
                                // Plays the fly-to-cart animation from the banner using the first
                                // banner image, once a product load has filled the banner list.
                                if (mBannerList != null) {
                                    playAnimation(mall_goods_banner, mBannerList.get(0).getImgAddress());
                                }
                            } else {
                                toast(getText(map, "msg"));
                            }
                        }
                    });
                }
            }
        });
        mall_goods_storedetail_submit = findViewById(R.id.mall_goods_storedetail_submit);
        mall_goods_storedetail_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying needs a login. A product with specs opens the dialog with type 2;
                // otherwise a one-item order is built directly from mallData.
                if (StringUtils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    Key.isFromNoLogin = true;
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (mallData != null && mallData.getSkuList() != null && mallData.getSkuList().size() > 0) {
                    showSkuDialog(mallData.getMerId(), 2);
                } else {
                    // A missing product or zero stock stops checkout with a toast.
                    if (mallData == null || mallData.getStockNumber() == 0) {
                        toast("此商品已无库存");
                        return;
                    }
                    SelectMerBean selectMerBean = new SelectMerBean();
                    selectMerBean.setMerId(mallData.getMerId());
                    selectMerBean.setImgUrl(mallData.getImgAddress());
                    selectMerBean.setMerName(mallData.getName());
                    selectMerBean.setMerPrice(mallData.getUnitPrice());
                    selectMerBean.setStockNumber(mallData.getStockNumber());
                    // The direct buy always orders exactly one unit at the product's unit price.
                    selectMerBean.setCount(1);
                    mList.clear();
                    mList.add(selectMerBean);

                    Intent intent = new Intent(MallGoodsDetailsActivity.this, ActMallCheckOrder.class);
                    intent.putExtra("source", "ShoppingDetails");
                    intent.putExtra("checkMallOrder", "checkMallOrder");
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("shopName", shopname);
                    // mList is cleared above, so checkout receives only this item.
                    intent.putExtra("MallOrderList", (Serializable) mList);
                    startActivity(intent);
                }
            }
        });
        // Runs while onCreate is still binding views. With no account id it does nothing.
        updateCount();
    }

    //轮播图点击事件
    @Override
    public void OnBannerClick(Object data, int position) {
        // Banner clicks are only logged.
        Log.i("tyy", "你点了商城商品详情的第" + position + "张轮播图");
    }

    //弹出框
    private void showSkuDialog(String mid, int type) {
        // Creates a new dialog on every call with the current spec tabs and stock entries. mid and
        // type are passed to the dialog, which hands a type back through the callback, and that
        // callback's type decides the action.
        mSkuDialog = new SkuMallDialog(this, 0, 0, R.style.DialogTheme, mAttributesBeanList, mStockGoodsBeanList, mid, type);
        mSkuDialog.setDialogListener(new DialogListener() {
            @Override
            public void getSkuStr(GoodsAttrsBean.StockGoodsBean stockGoods, int type) {
                SelectMerBean selectMerBean = new SelectMerBean();
                Log.i("tyyd", "回传过来的SKU=" + stockGoods);
                selectMerBean.setMerName(stockGoods.getName());
                selectMerBean.setImgUrl(stockGoods.getImgAddress());
                // The order count comes from the returned bean's stock count field. That value is
                // also sent as number for cart adds.
                selectMerBean.setCount(stockGoods.getStockCount());
                selectMerBean.setMerPrice(stockGoods.getUnitPrice());
                selectMerBean.setSkuId(stockGoods.getGoodsID());
                selectMerBean.setStockNumber(stockGoods.getStockNumber());
                String skuStr = "";
                // The spec values are joined with "/", e.g. values 红 and S give "红/S". A SKU
                // without name/value pairs gets an empty string.
                if (stockGoods.getGoodsInfo().size() > 0) {
                    for (int k = 0; k < stockGoods.getGoodsInfo().size(); k++) {
                        skuStr += stockGoods.getGoodsInfo().get(k).getTabValue();
                        if (k + 1 != stockGoods.getGoodsInfo().size()) {
                            skuStr += "/";
                        }
                    }
                    selectMerBean.setSkuValues(skuStr);
                } else {
                    selectMerBean.setSkuValues("");
                }

                selectMerBean.setMerId(stockGoods.getMerid());
                mList.clear();
                mList.add(selectMerBean);
                // Types 1 and 4 add the chosen spec to the cart. The skuId and spec text are sent
                // only when a SKU id is present.
                if (type == 1 || type == 4) {//type为1代表添加到购物车
                    Map<String, Object> params = new HashMap<>();
                    params.put("accountId", Key.accountId);
                    params.put("merId", mid);
                    params.put("number", selectMerBean.getCount());
                    if (!StringUtils.isEmpty(selectMerBean.getSkuId())) {
                        params.put("skuId", selectMerBean.getSkuId());
                        params.put("skuvalue", selectMerBean.getSkuValues());
                    }

                    UtilsOKHttp1.getInstance(MallGoodsDetailsActivity.this).post("/mall/cartMer/add", params, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Map<String, Object> map = Utils.getResponseMap(result);
                            if (getCode(map) == 200) {
                                mSkuDialog.dismiss();
                                EventBus.getDefault().post(MessageWrap.getInstance("update_mall_cart"));
                                playAnimation(mall_goods_banner, mBannerList.get(0).getImgAddress());
                                mSkuDialog.dismiss();
                                updateCount();
                            } else {
                                toast(getText(map, "msg"));
                            }
                        }
                    });
                } else if (type == 2 || type == 3) {
                    Intent intent = new Intent(MallGoodsDetailsActivity.this, ActMallCheckOrder.class);
                    intent.putExtra("source", "ShoppingDetails");
                    intent.putExtra("checkMallOrder", "checkMallOrder");
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("shopName", shopname);
                    intent.putExtra("MallOrderList", (Serializable) mList);
                    startActivity(intent);
                    mSkuDialog.dismiss();
                    skuId = selectMerBean.getSkuId();
                    skuValue = selectMerBean.getSkuValues();
                }
            }
        });
        mSkuDialog.show();
    }

    /**
     * Refreshes the cart badge from the first entry of the cart info response; skipped entirely
     * when not logged in.
     */
    private void updateCount() {
        //更新购物车数量
        if (!StringUtils.isEmpty(Key.accountId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("accountId", Key.accountId);
            UtilsOKHttp1.getInstance(this).post("/mall/cartMer/cartMerActivityInfo", params, new OKCallbackImp() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Map<String, Object> map = Utils.getResponseMap(result);
                    if (getCode(map) == 200) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                        Map<String, Object> data = list.get(0);
                        // cartMerNumber must be integer text, or parseInt throws. Examples: "5"
                        // shows "5", "120" shows "99", "0" hides the badge.
                        if (Integer.parseInt(getText(data, "cartMerNumber")) > 0) {
                            mall_goods_storedetail_cart_number.setText((Utils.getInt(data, "cartMerNumber") >= 99) ? "99" : getText(data, "cartMerNumber"));
                            mall_goods_storedetail_cart_number.setVisibility(View.VISIBLE);
                        } else {
                            mall_goods_storedetail_cart_number.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
    }

    /**
     * 播放点击放到购物车的动画
     *
     * @param startBtn      执行动画的btn view
     * @param localPathOrUr icon local path or Url
     */
    public void playAnimation(View startBtn, String localPathOrUr) {
        // The start point is derived from the banner's left, width, top and height within its
        // parent, in that array order. addViewToAnimLayout and createAnim read these two elements.
        int[] start_location = new int[]{startBtn.getLeft() + startBtn.getWidth() / 2,
                startBtn.getTop() + startBtn.getHeight() / 2};

        final ImageView img = new ImageView(this);
        // The flying image is a 30dp square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));

        img.setLayoutParams(layoutParams);
        // The image is filled from localPathOrUr before the animation starts.
        displayImage(img, localPathOrUr);

        setAnim(img, start_location);
    }

    private void setAnim(final View v, int[] start_location) {
        // The view is placed in the overlay layer before the animation starts, so it is visible
        // from the first frame.
        addViewToAnimLayout(anim_mask_layout, v, start_location);
        Animation set = createAnim(start_location[0], start_location[1]);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ///将动画元素移除
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_mask_layout.removeView(v);
                    }
                }, 10L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(set);
    }

    /**
     * @param vg       动画运行的层
     * @param view     要运动的View
     * @param location 动画开始的位置，包含起始点的数组
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {

        // Element 0 is used as x and element 1 as y. The y value is shifted by the layer's own
        // window y, so a layer 75 px down the window turns y 400 into 325.
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);

        view.setX(x);
        view.setY(y - loc[1]);

        // Adding the view is what makes it visible; setAnim removes it again when the animation
        // ends.
        vg.addView(view);
    }

    /**
     * 创建飞向购物车的动画
     */
    private Animation createAnim(int startX, int startY) {
        int[] location = new int[2];
        // The target is the cart icon's position in window coordinates.
        mall_goods_storedetail_cart.getLocationInWindow(location);
        AnimationSet set = new AnimationSet(false);
        // The translations are deltas from the start point. Example: start (100, 400) and cart at
        // (60, 1800) give endX -40 and endY 1400.
        int endX = location[0] - startX;// 动画位移的x坐标
        int endY = location[1] - startY;// 动画位移的y坐标

        // X moves at a constant speed while Y accelerates, which bends the path into a falling
        // arc. AnimationSet(false) lets each child keep its own interpolator.
        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());
        // The image fades to half opacity over the same 500 ms as the movement.
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);
        set.addAnimation(translateX);
        set.addAnimation(translateY);
        set.addAnimation(alpha);
        set.setDuration(500);// 动画的执行时间
        return set;
    }

    /**
     * Fades the header, the tab labels and the round buttons from transparent to opaque white as
     * the banner scrolls out. Once past the banner, it paints the final colours once.
     */
    private void initScrollView() {
        nest_sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The second argument is the new vertical scroll offset.
                if (scrollY <= scrollHeight) {
                    isCommitColor = false;//颜色随滑动渐变，尚未固定
                    // Example: with a banner height of 600, an offset of 150 gives scale 0.25 and
                    // alpha 63, so the header becomes white at about a quarter opacity.
                    scrollScale = (float) scrollY / (scrollHeight);
                    scrollAlpha = (int) (scrollScale * 255);
                    Log.i("tyyddd", "--------------------" + scrollAlpha);
                    topView.setBackgroundColor(Color.argb(scrollAlpha, 255, 255, 255)); // 设置标题背景
                    ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_item_name)).setTextColor(Color.argb(scrollAlpha, 0, 0, 0));
                    ((ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_item_img)).setAlpha(scrollAlpha);
                    ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_item_name)).setTextColor(Color.argb(scrollAlpha, 0, 0, 0));
                    ((ImageView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_item_img)).setAlpha(scrollAlpha);
                    ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_item_name)).setTextColor(Color.argb(scrollAlpha, 0, 0, 0));
                    ((ImageView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_item_img)).setAlpha(scrollAlpha);
                    // The alpha is packed into an opaque grey. Alpha 63 gives 0xFF3F3F3F, so the
                    // round buttons go from black at the top towards white as the scroll grows.
                    btnLeft.setColor((255 << 24) | (scrollAlpha << 16) | (scrollAlpha << 8) | scrollAlpha);
                    btnRight.setColor((255 << 24) | (scrollAlpha << 16) | (scrollAlpha << 8) | scrollAlpha);
                    // The inverted value colours the icons the opposite way. In the example, 192
                    // gives a light grey icon on the dark button, reaching black icons on white
                    // buttons at the end.
                    scrollAlpha = 255 - scrollAlpha;
                    btnRightIcon.setTextColor((255 << 24) | (scrollAlpha << 16) | (scrollAlpha << 8) | scrollAlpha);
                    btnLeftIcon.setTextColor((255 << 24) | (scrollAlpha << 16) | (scrollAlpha << 8) | scrollAlpha);

                } else {
                    // Past the banner, the final colours are applied once. isCommitColor then
                    // stays true until the scroll comes back into the fade range.
                    if (!isCommitColor) {
                        isCommitColor = true;//设置颜色了
                        topView.setBackgroundColor(Color.WHITE);// 设置标题背景
                        btnLeft.setColor(Color.WHITE);
                        btnRight.setColor(Color.WHITE);
                        btnRightIcon.setTextColor(Color.BLACK);
                        btnLeftIcon.setTextColor(Color.BLACK);
                    }
                }
            }
        });
    }

    /**
     * Section offsets are captured once the window has focus and the views have been laid out.
     * They are refreshed on every focus change, for example when returning from another screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mTop1 = mall_goods_banner.getTop();
        mTop2 = mall_goods_evaluation.getTop();
        mTop3 = mall_goods_webview.getTop();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Formats a second count as hours:minutes:seconds without zero padding, and hours are not
     * wrapped at 24. Examples: 3600 gives "1:0:0", 3725 gives "1:2:5", 3630 gives "1:0:30", 125
     * gives "0:2:5", 90000 gives "25:0:0".
     */
    public String cal(int second) {
        //秒
        int ss;
        //分钟
        int mm;
        //时间
        int hh;

        if (second >= 3600) {
            hh = second / 3600;
            if (second % 3600 == 0) {
                mm = 0;
                ss = 0;
            } else {
                // A remainder of at least a minute is split into minutes and seconds; a smaller
                // remainder is all seconds.
                if (second % 3600 >= 60) {
                    mm = (second % 3600) / 60;
                    if (((second % 3600) % 60) == 0) {
                        ss = 0;
                    } else {
                        ss = ((second % 3600) % 60);
                    }
                } else {
                    mm = 0;
                    ss = second % 3600;
                }
            }
        } else {
            // Under an hour, the hours are always 0 and the count splits into minutes and seconds.
            mm = second / 60;
            if (second % 60 == 0) {
                ss = 0;
                hh = 0;
            } else {
                ss = second % 60;
                hh = 0;
            }
        }
        // Plain integer concatenation, so single digits stay single, e.g. "0:5:7" rather than
        // "00:05:07".
        return hh + ":" + mm + ":" + ss;
    }



}
