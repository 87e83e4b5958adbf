/*
 * Builds the food-ordering page of a store: it loads the store's goods from /mer/listByShop and
 * shows them as two linked lists, with categories on the left and goods grouped by category on the
 * right. Add and minus taps, SKU dialogs, the recommended list and the goods detail sheet all
 * write to the same data: the static linkBean/hotlinkBean and the cart list
 * StoreDetailsActivity.selectedList. After each change update() recomputes the count, the
 * full-reduction total and the start-price state in the bottom bar, which belongs to the host
 * activity. Checkout first posts the cart to /order/orderActivityInfo and opens CheckOrderActivity
 * only when the server answers 200. EventBus messages ("successful", "food_add", "return_top")
 * reload the data or rebuild the lists.
 */
package com.mirelor.schoolhui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.CheckOrderActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.adapter.SelectAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgFoodsInfoDialog;
import com.mirelor.schoolhui.listener.OnClickFastListener;
import com.mirelor.schoolhui.myui.other.NestedScrollCoordinatorLayout;
import com.mirelor.schoolhui.myui.other.OnClickEvent;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.myui.other.RoundedImageView;
import com.mirelor.schoolhui.myui.other.SkuDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.myui.shoppingselect.GoodsAttrsBean;
import com.mirelor.schoolhui.pojo.LinkBean;
import com.mirelor.schoolhui.pojo.LinkRecommendBean;
import com.mirelor.schoolhui.pojo.LlistByShop;
import com.mirelor.schoolhui.pojo.MerLoadBean;
import com.mirelor.schoolhui.pojo.OrderActivityInfo1;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShopLoadBean;
import com.mirelor.schoolhui.util.DialogListener;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageSubmitPay;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views mostly live in the host activity and are found by id, so it can only be
 * attached to an activity whose layout has the storedetail_* bar, bottomSheetLayout, mAppBarLayout
 * and ivReturnTop.
 */
public class DiancanFragment extends Fragment {
    private LAdapter lAdapter;
    private RAdapter rAdapter;
    private HotAdapter hotAdapter;
    private TextView tv_head;

    /**
     * Holds the category list (itemLS) and the goods list (itemS) for the right and left lists. It
     * is static so that adapters and dialogs outside this class can reach it as
     * DiancanFragment.linkBean, and it is replaced whenever tyyinitData succeeds.
     */
    public static LinkBean linkBean;
    /**
     * Recommended goods and their categories, built from the same response as linkBean and passed
     * with it to SelectAdapter.
     */
    public static LinkRecommendBean hotlinkBean;
    /**
     * rvSelected stays null until the cart sheet is first built in createBottomSheetView1, so
     * update() only touches it once selectAdapter exists.
     */
    private RecyclerView rvL, rvR, rvSelected;
    /**
     * Set when the target row lies below the visible window. scrollToPosition then only brings the
     * row to the bottom edge, and the next onScrolled call reads this flag, clears it and scrolls
     * by the row's top to finish the move.
     */
    private boolean moveToTop = false;
    /**
     * Adapter position in the right list of the first goods item of the category last jumped to;
     * onScrolled reads it to finish a two-step scroll.
     */
    private int index;
    private RecyclerView.OnScrollListener linkScrollListener;
    private GoodsAttrsBean.AttributesBean mAttributesBean;
    private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;
    private SkuDialog mSkuDialog;
    /**
     * Bottom-bar views of the host activity, shared with it; onDestroy resets them because they
     * outlive this fragment.
     */
    private TextView storedetail_submit, storedetail_sellnum, storedetail_tvCount, store_fullReduction, good_details_tvCount;
    private ImageView imgCart, good_details_minus;
    private ViewGroup anim_mask_layout;
    private NumberFormat nf;
    private RelativeLayout stores_bottom;
    private BottomSheetLayout bottomSheetLayout;
    private SelectAdapter selectAdapter;
    private View bottomSheet;
    private AppBarLayout mAppBarLayout;
    private WaitDialog mWaitDialog;
    /**
     * Full-reduction tiers passed in through the arguments; getFullReductionByOriginPrice iterates
     * this list, so it must not be null by the time update() runs.
     */
    private List<ShopLoadBean.DataBean.FullReductionListBean> mFullReductionListBean;
    private Handler mHanlder;
    private Context mContext;
    /**
     * Minimum order amount; update() disables checkout while the cart total is below it.
     */
    private double start_price;
    /**
     * Static first-visible adapter position of the right list. The scroll listener keeps it
     * current, the return-top button resets it to 0, and onResume uses it to decide whether to
     * show that button again.
     */
    public static int scrollViewFlag;
    private ImageView ivReturnTop,storedetail_search_iv;
    private GoodsAttrsBean.StockGoodsBean.GoodsInfoBean mGoodsInfoBean;
    private List<GoodsAttrsBean.AttributesBean> mAttributesBeanList;
    private List<GoodsAttrsBean.StockGoodsBean> mStockGoodsBeanList;
    private List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> mGoodsInfoBeanList;
    private List<String> mAttributesItemList;
    /**
     * The "Cookie" preferences file; an empty accountId there is treated as not logged in by
     * MySingleClickListener.
     */
    private SharedPreferences sharedPreferences;
    String schoolId, schoolName;
    /**
     * Both flags come from getBoolean, which yields false when the key is absent. Business open
     * wins over reservation-only, which wins over closed.
     */
    private Boolean isBusiness, isReservation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before anything else, because checkout and activityInfo both take accountId from
        // this file.
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_diancan, container, false);
        mContext = getContext();
        // Locale currency format capped at two decimals, used for every amount shown in the bottom
        // bar; for example 32.456 is shown rounded to two places with the locale's currency sign.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        // Registered here and unregistered in onDestroy; without the unregister, later posts would
        // reach a destroyed fragment.
        EventBus.getDefault().register(this);
        mWaitDialog = new WaitDialog(getActivity());
        // Starts the goods request and shows the wait dialog; the callback reads shopId straight
        // from the arguments and writes to views looked up below.
        tyyinitData();
        start_price = getArguments().getDouble("start_price");
        schoolId = getArguments().getString("schoolId");
        schoolName = getArguments().getString("schoolName");
        isBusiness = getArguments().getBoolean("isBusiness");
        isReservation = getArguments().getBoolean("isReservation");
        mFullReductionListBean = (List<ShopLoadBean.DataBean.FullReductionListBean>) getArguments().getSerializable("FullReductionListBean");
        tv_head = view.findViewById(R.id.tv_header);
        // Overlay container that the fly-to-cart image views are added to and removed from by
        // setAnim.
        anim_mask_layout = (NestedScrollCoordinatorLayout) view.findViewById(R.id.containerLayout);
        // The initial label reflects only the store state (open checkout, reservation-only,
        // closed); update() rewrites it once the cart changes.
        storedetail_submit = (TextView) getActivity().findViewById(R.id.storedetail_submit);
        if (isBusiness){
            storedetail_submit.setText("结算");
        }else if(isReservation){
            storedetail_submit.setText("临时休息中，仅支持预约");
        }else {
            storedetail_submit.setText("已打烊，无法提供服务");
        }
        imgCart = (ImageView) getActivity().findViewById(R.id.storedetail_iv);
        storedetail_search_iv = (ImageView) getActivity().findViewById(R.id.storedetail_search_iv);
        storedetail_sellnum = (TextView) getActivity().findViewById(R.id.storedetail_sellnum);
        storedetail_tvCount = (TextView) getActivity().findViewById(R.id.storedetail_tvCount);
        bottomSheetLayout = (BottomSheetLayout) getActivity().findViewById(R.id.bottomSheetLayout);
        stores_bottom = (RelativeLayout) getActivity().findViewById(R.id.stores_bottom);
        // Tapping the bottom bar opens or closes the cart sheet; showBottomSheet leaves it closed
        // while the cart is empty.
        stores_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
        store_fullReduction = (TextView) getActivity().findViewById(R.id.store_fullReduction);
        // Main-thread handler used only to delay removing animation views after their animation
        // ends.
        mHanlder = new Handler(Looper.getMainLooper());

        rvL = (RecyclerView) view.findViewById(R.id.rv1);
        rvR = (RecyclerView) view.findViewById(R.id.rv2);
        mAppBarLayout = getActivity().findViewById(R.id.mAppBarLayout);

        ivReturnTop = getActivity().findViewById(R.id.ivReturnTop);
        // The posted "return_top" also reaches this fragment's own onEvent, which selects the
        // first category and scrolls the right list to its first item. Here the app bar is
        // expanded as well, and the flag is reset so onResume won't show the button again.
        ivReturnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(MessageSubmitPay.getInstance("return_top"));
                mAppBarLayout.setExpanded(true, true);
                ivReturnTop.setVisibility(View.GONE);
                scrollViewFlag = 0;
            }
        });

        // Runs on every scroll-state change, not on every pixel moved, so the button updates when
        // a drag or fling starts or stops.
        rvR.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //拿到LinearLayoutManager，以获取当前显示的第一条
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvR.getLayoutManager();
                /*
                监听RecyclerView滑动事件，获取当前显示的第一个item位置，可以获得它的View*/
                View firstChild = layoutManager.getChildAt(0);
                // getChildAt(0) is the first attached child, and getPosition turns it into an
                // adapter position. With a first position of 3 the return-top button shows, with 1
                // it hides; the threshold here is 2.
                if (firstChild != null) {
                    /*
                    LinearLayoutManager获取当前第一个View的索引
                     */
                    scrollViewFlag = layoutManager.getPosition(firstChild);
                    Log.i("tyy0309", "获取与该view的顶部的偏移量=" + firstChild.getTop() + "  得到该View的数组位置=" + scrollViewFlag);
                    //第一项位置不小于2时显示返回顶部按钮
                    if (scrollViewFlag >= 2) {
                        ivReturnTop.setVisibility(View.VISIBLE);
                    } else {
                        ivReturnTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Requests the store's goods with shopId from the arguments and type "1". On code 200 it
     * rebuilds linkBean and hotlinkBean from scratch and attaches new adapters; any other code
     * shows the server message and closes the wait dialog.
     */
    private void tyyinitData() {
        mWaitDialog.show();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("shopId", getArguments().getString("shopId"));
        parameters.put("type", "1");

        UtilsOKHttp.getInstance(getContext()).post("/mer/listByShop", parameters, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String json) {
                // The whole response is parsed into LlistByShop; code, msg and data are read from
                // it.
                LlistByShop listByShop = new Gson().fromJson(json, LlistByShop.class);
                if (listByShop.getCode() == 200) {
                    linkBean = new LinkBean();
                    linkBean.itemLS = new ArrayList<>();
                    linkBean.itemS = new ArrayList<>();
                    List<LlistByShop.DataBean> data = listByShop.getData();
                    // For each category, every goods item whose category name equals the
                    // category's name adds one category entry and one goods entry. A category with
                    // three goods therefore adds three identical category entries, which the
                    // de-duplication below reduces to one. The goods end up grouped by category in
                    // category order, which the sticky headers and the left/right linking rely on.
                    for (LlistByShop.DataBean mData : data) {
                        for (LlistByShop.DataBean.MerCateListBean merCateListBean : mData.getMerCateList()) {
                            for (LlistByShop.DataBean.MerListBean merListBean : mData.getMerList()) {
                                // Goods without a category are left out of both lists.
                                if (merListBean.getMerCate() != null) {
                                    if (merCateListBean.getName().equals(merListBean.getMerCate().getName())) {
                                        LinkBean.ItemL itemL = new LinkBean.ItemL();
                                        itemL.setTitle(merCateListBean.getName());
                                        itemL.setId(merCateListBean.getMerCateId());
                                        itemL.setTitleCount(0);
                                        linkBean.itemLS.add(itemL);
                                        LinkBean.Item item = new LinkBean.Item();
                                        item.setTitle(merListBean.getMerCate().getName());
                                        item.setName(merListBean.getName());
                                        item.setImgAddress(merListBean.getImgAddress());
                                        item.setPrice(merListBean.getUnitPrice());
                                        item.setOldPrice(merListBean.getOldUnitPrice());
                                        item.setId(merListBean.getMerId());
                                        item.setSkuList(merListBean.getSkuList());
                                        item.setSaleNumber(merListBean.getSaleNumber());
                                        item.setStockNumber(merListBean.getStockNumber());
                                        item.setTag(merListBean.getTag());
                                        item.setDescribe(merListBean.getDescribe());
                                        item.setCount(0);
                                        // Content is set only for a non-empty summary; RAdapter
                                        // hides the summary view when content is empty.
                                        if (!StringUtils.isEmpty(merListBean.getSummary())) {
                                            item.setContent(merListBean.getSummary());
                                        }
                                        linkBean.itemS.add(item);
                                    }
                                }
                            }
                        }
                        // Removes later category entries whose id repeats an earlier one. j walks
                        // backwards so a removal never shifts an index still to be checked. For
                        // ids [A, A, B, B]: i=0 removes index 1 giving [A, B, B], then i=1 removes
                        // index 2 giving [A, B].
                        for (int i = 0; i < linkBean.itemLS.size() - 1; i++) {
                            for (int j = linkBean.itemLS.size() - 1; j > i; j--) {
                                if (linkBean.itemLS.get(j).getId().equals(linkBean.itemLS.get(i).getId())) {
                                    linkBean.itemLS.remove(j);
                                }
                            }
                        }
                        // The header starts with the first category's title when the response has
                        // at least one matched category.
                        if (linkBean.itemLS.size() > 0) {
                            tv_head.setText(linkBean.itemLS.get(0).getTitle());
                        }
                        rvL.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        rvR.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        lAdapter = new LAdapter(getActivity(), R.layout.item, linkBean.itemLS);
                        // Binding before setAdapter lets LAdapter.moveToPosition reach the
                        // RecyclerView through getRecyclerView.
                        lAdapter.bindToRecyclerView(rvL);
                        rvL.setAdapter(lAdapter);

                        rAdapter = new RAdapter(getActivity(), R.layout.item_goods, linkBean.itemS);
                        rvR.setAdapter(rAdapter);
                        // Listeners are attached only after both adapters exist, because they read
                        // lAdapter and rAdapter directly.
                        initListener();
                        storedetail_search_iv.setVisibility(View.VISIBLE);
                        mWaitDialog.dismiss();
                    }
                    // The recommended list adds one category entry per category whether or not it
                    // has goods, and takes its goods from getRecommendMerList matched by category
                    // name.
                    hotlinkBean = new LinkRecommendBean();
                    hotlinkBean.itemLS = new ArrayList<>();
                    hotlinkBean.itemS = new ArrayList<>();
                    for (LlistByShop.DataBean mData : data) {
                        for (LlistByShop.DataBean.MerCateListBean merCateListBean : mData.getMerCateList()) {
                            LinkRecommendBean.ItemL itemL = new LinkRecommendBean.ItemL();
                            itemL.setTitle(merCateListBean.getName());
                            itemL.setId(merCateListBean.getMerCateId());
                            itemL.setTitleCount(0);
                            hotlinkBean.itemLS.add(itemL);
                            Log.i("tyyd", merCateListBean.getName() + "----" + merCateListBean.getMerCateId() + "   count=");
                            for (LlistByShop.DataBean.RecommendMerListBean mMerListBean : mData.getRecommendMerList()) {
                                if (mMerListBean.getMerCate() != null && merCateListBean.getName().equals(mMerListBean.getMerCate().getName())) {
                                    Log.i("tyyd", "MerListBean==" + mMerListBean.getName() + mMerListBean.getMerCate().getName());
                                    LinkRecommendBean.Item item = new LinkRecommendBean.Item();
                                    item.setTitle(mMerListBean.getMerCate().getName());
                                    item.setName(mMerListBean.getName());
                                    item.setImgAddress(mMerListBean.getImgAddress());
                                    item.setPrice(mMerListBean.getUnitPrice());
                                    item.setOldPrice(mMerListBean.getOldUnitPrice());
                                    item.setId(mMerListBean.getMerId());
                                    item.setStockNumber(mMerListBean.getStockNumber());
                                    item.setSkuList(mMerListBean.getSkuList());
                                    Log.i("tyyd", item.getName() + "  sku list==" + item.getSkuList().size());
                                    item.setCount(0);
                                    if (!StringUtils.isEmpty(mMerListBean.getSummary())) {
                                        item.setContent(mMerListBean.getSummary());
                                    }
                                    hotlinkBean.itemS.add(item);
                                }
                            }
                        }
                        // The wait dialog is dismissed again only when recommended goods exist;
                        // the main list above has already dismissed it.
                        if (hotlinkBean.itemS.size() > 0) {
                            hotAdapter = new HotAdapter(getActivity(), R.layout.item_hotsell, hotlinkBean.itemS);
                            mWaitDialog.dismiss();
                        }
                    }

                } else {
                    // Non-200 codes show the server's msg and close the wait dialog without
                    // touching linkBean.
                    Toast.makeText(getActivity(), listByShop.getMsg(), Toast.LENGTH_SHORT).show();
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onProcess(int currentSize) {

            }

            @Override
            public void onSuccessHeader(String msg) {
            }

            @Override
            public void onFail(String message) {
                mWaitDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the left/right linking: tapping a category scrolls the right list, scrolling the right
     * list moves the left selection, and touching the right list hands control back to scrolling.
     */
    private void initListener() {
        lAdapter.setOnItemClickListener(new BaseRecyclerViewAdater.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while the right list is still moving, so a tap during a fling
                // doesn't compete with it.
                if (rvR.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // fromClick stops setToPosition from re-selecting a category while the scroll
                // caused by this tap is running; the touch listener below clears it.
                lAdapter.fromClick = true;
                lAdapter.setChecked(position);

                String title = lAdapter.getmData().get(position).getTitle();

                // Finds the first goods item of the tapped category; this works because goods are
                // grouped by category, so the first match starts the block.
                for (int i = 0; i < rAdapter.getmData().size(); i++) {
                    if (TextUtils.equals(title, rAdapter.getmData().get(i).getTitle())) {
                        index = i;
                        moveToPosition_R(index);
                        break;
                    }
                }
            }
        });

        // onScrolled has two jobs: finishing a pending two-step jump when moveToTop is set, or
        // syncing the header text and the left selection with the first visible goods item.
        if (linkScrollListener != null) {
            rvR.removeOnScrollListener(linkScrollListener);
        }
        linkScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvR.getLayoutManager();
                if (moveToTop) {
                    moveToTop = false;
                    // Turns the target adapter position into a child index among the attached
                    // views. With index 12 and first visible 9 the child is 3, and scrolling by
                    // its top brings that row to the top.
                    int i = index - layoutManager.findFirstVisibleItemPosition();
                    if (i >= 0 && i <= layoutManager.getChildCount()) {
                        int top = layoutManager.getChildAt(i).getTop();
                        rvR.smoothScrollBy(0, top);
                    }
                } else {
                    // The header and the left highlight follow the category of the first visible
                    // goods item; setToPosition does nothing while fromClick is set.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    tv_head.setText(rAdapter.getmData().get(position).getTitle());
                    lAdapter.setToPosition(rAdapter.getmData().get(position).getTitle());
                }
            }
        };
        rvR.addOnScrollListener(linkScrollListener);
        // Any touch on the right list means the user is scrolling, so left selection follows the
        // scroll again. Returning false lets the RecyclerView still handle the touch.
        rvR.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lAdapter.fromClick = false;
                return false;
            }
        });
    }

    /**
     * Empties the shared cart, zeros every category badge and goods count, rebuilds both adapters
     * so every row rebinds, then refreshes the bar and closes the sheet. It is called from the
     * cart sheet's clear button.
     */
    public void clearCart() {
        StoreDetailsActivity.selectedList.clear();
        for (int i = 0; i < linkBean.itemLS.size(); i++) {
            linkBean.itemLS.get(i).setTitleCount(0);
        }

        for (int i = 0; i < linkBean.itemS.size(); i++) {
            linkBean.itemS.get(i).setCount(0);
        }
        // Fresh adapters are created instead of notifying the old ones, so the listeners are
        // attached again through initListener below.
        lAdapter = new LAdapter(getContext(), R.layout.item, linkBean.itemLS);
        lAdapter.bindToRecyclerView(rvL);
        rvL.setAdapter(lAdapter);

        rAdapter = new RAdapter(getContext(), R.layout.item_goods, linkBean.itemS);
        rvR.setAdapter(rAdapter);

        update(true);
        initListener();
        bottomSheetLayout.dismissSheet();
    }

    /**
     * Adds from the recommended list. The recommended item is matched by id against the main goods
     * list, whose count and category badge rise by the chosen quantity. The SelectMerBean is then
     * merged into the cart the same way addGood does.
     */
    public void addGoodR(LinkRecommendBean.Item item, List<LinkBean.Item> linkBeanS, SelectMerBean selectMerBean, boolean is) {
        boolean isKvFlag = false;
        if (item != null) {
            for (int i = 0; i < linkBean.itemS.size(); i++) {
                if (item.getId().equals(linkBean.itemS.get(i).getId())) {
                    linkBean.itemS.get(i).setCount(linkBean.itemS.get(i).getCount() + selectMerBean.getCount());//更新商品数量

                    LinkBean.ItemL selectedGroupCountByTypeId = getSelectedGroupCountByTypeId(linkBean.itemS.get(i).getTitle());//同时更新商品类型数量
                    selectedGroupCountByTypeId.setTitleCount(selectedGroupCountByTypeId.getTitleCount() + selectMerBean.getCount());
                }
            }
        }

        // Cart merge: an entry with a skuId matches only on the same merId and skuId, an entry
        // without one matches on merId alone. For example, adding (mer 5, sku 7, count 1) to an
        // entry (5, 7, 2) makes it 3, while (5, sku 8) becomes a new entry.
        if (selectMerBean != null) {

            for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
                if (!StringUtils.isEmpty(StoreDetailsActivity.selectedList.get(i).getSkuId())) {
                    if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId()) && selectMerBean.getSkuId().equals(StoreDetailsActivity.selectedList.get(i).getSkuId())) {
                        StoreDetailsActivity.selectedList.get(i).setCount(StoreDetailsActivity.selectedList.get(i).getCount() + selectMerBean.getCount());
                        isKvFlag = true;
                        break;
                    }
                } else {
                    if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId())) {
                        StoreDetailsActivity.selectedList.get(i).setCount(StoreDetailsActivity.selectedList.get(i).getCount() + selectMerBean.getCount());
                        isKvFlag = true;
                        break;
                    }
                }
            }
            if (!isKvFlag) {
                StoreDetailsActivity.selectedList.add(selectMerBean);
            }
            for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
                Log.i("tyy", StoreDetailsActivity.selectedList.get(i).getMerName() + "   sku" + StoreDetailsActivity.selectedList.get(i).getSkuId());
            }

        }
        update(is);
    }

    /**
     * The parameter named linkBean is a single goods item and shadows the static field, so the
     * static list is reached as DiancanFragment.linkBean inside this method.
     */
    public void addGood(LinkRecommendBean.Item item,LinkBean.Item linkBean, SelectMerBean selectMerBean, boolean is) {
        boolean isKvFlag = false;

        // The category badge and the item's count both rise by the chosen quantity: an item at 2
        // with one added becomes 3. That count is also written to every entry with the same id in
        // the static goods list.
        if (linkBean != null) {
            //更新商品类型数量
            LinkBean.ItemL selectedGroupCountByTypeId = getSelectedGroupCountByTypeId(linkBean.getTitle());
            selectedGroupCountByTypeId.setTitleCount(selectedGroupCountByTypeId.getTitleCount() + selectMerBean.getCount());
            //更新商品数量
            int countItem = linkBean.getCount() + selectMerBean.getCount();
            linkBean.setCount(countItem);
            for (int i = 0; i < DiancanFragment.linkBean.itemS.size(); i++) {
                if (linkBean.getId().equals(DiancanFragment.linkBean.itemS.get(i).getId())) {
                    DiancanFragment.linkBean.itemS.get(i).setCount(countItem);//更新商品数量
                    // good_details_tvCount is non-null only after a detail sheet has been built;
                    // when it exists, its count and minus button are kept in step with the list.
                    if (good_details_tvCount != null && good_details_tvCount.getId() == R.id.good_details_tvCount) {
                        if (countItem > 0) {
                            good_details_tvCount.setVisibility(View.VISIBLE);
                            good_details_minus.setVisibility(View.VISIBLE);
                        }
                        good_details_tvCount.setText(countItem + "");
                    }
                }
            }
        }

        /*更新热销列表商品数量*/
        if (item != null) {
            int countItem = linkBean.getCount() + 1;
            for (int i = 0; i < DiancanFragment.hotlinkBean.itemS.size(); i++) {
                if (item.getId().equals(DiancanFragment.linkBean.itemS.get(i).getId())) {
                    DiancanFragment.linkBean.itemS.get(i).setCount(countItem);//更新商品数量
                }
            }
        }

        // Cart merge identical to addGoodR: SKU entries merge on merId plus skuId, plain entries
        // on merId only; otherwise the bean is appended.
        if (selectMerBean != null) {

            for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
                if (!StringUtils.isEmpty(StoreDetailsActivity.selectedList.get(i).getSkuId())) {
                    if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId()) && selectMerBean.getSkuId().equals(StoreDetailsActivity.selectedList.get(i).getSkuId())) {
                        StoreDetailsActivity.selectedList.get(i).setCount(StoreDetailsActivity.selectedList.get(i).getCount() + selectMerBean.getCount());
                        isKvFlag = true;
                        break;
                    }
                } else {
                    if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId())) {
                        StoreDetailsActivity.selectedList.get(i).setCount(StoreDetailsActivity.selectedList.get(i).getCount() + selectMerBean.getCount());
                        isKvFlag = true;
                        break;
                    }
                }
            }
            if (!isKvFlag) {
                StoreDetailsActivity.selectedList.add(selectMerBean);
            }
            for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
                Log.i("tyy", StoreDetailsActivity.selectedList.get(i).getMerName() + "   sku" + StoreDetailsActivity.selectedList.get(i).getSkuId());
            }

        }
        if (item == null && linkBean == null) { // the cart sheet's +
            syncDishWithCart(selectMerBean.getMerId(), selectMerBean.getCount(), null);
            lAdapter.notifyDataSetChanged();
        }
        update(is);
    }

    /**
     * Takes one unit off. The category badge goes down, then the first cart entry with the same
     * merId is removed when its count is below 2, or else loses 1 (for example 3 becomes 2). Only
     * merId is compared, so with several SKU entries for one goods item the earliest one in the
     * cart is reduced. The cart sheet gives no list item: its dish's rows then take the cart's count.
     */
    public void removeGood(LinkRecommendBean.Item item, LinkBean.Item linkBean, SelectMerBean selectMerBean, boolean is) {
        if (linkBean != null) {
            LinkBean.ItemL selectedGroupCountByTypeId = getSelectedGroupCountByTypeId(linkBean.getTitle());
            if (selectedGroupCountByTypeId.getTitleCount() == 0) {
                selectedGroupCountByTypeId.setTitleCount(0);
            } else {
                selectedGroupCountByTypeId.setTitleCount(selectedGroupCountByTypeId.getTitleCount() - 1);
            }
        }
        // Stops at the first merId match, so only one entry changes per call.
        for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
            if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId())) {
                int selectedItemCount = StoreDetailsActivity.selectedList.get(i).getCount();
                if (selectedItemCount < 2) {
                    StoreDetailsActivity.selectedList.remove(i);
                } else {
                    StoreDetailsActivity.selectedList.get(i).setCount(StoreDetailsActivity.selectedList.get(i).getCount() - 1);
                }
                break;
            }
        }
        if (item == null && linkBean == null) { // the cart sheet's −
            syncDishWithCart(selectMerBean.getMerId(), -1, null);
            lAdapter.notifyDataSetChanged();
        }
        update(is);
    }

    /**
     * For the cart sheet, which hands no list item: the dish's entries in the store's goods list
     * and in rows (the search page's results, or null) take the dish's count in the cart, and its
     * category's badge moves by step.
     */
    static void syncDishWithCart(String merId, int step, List<LinkBean.Item> rows) {
        int count = 0;
        for (SelectMerBean selected : StoreDetailsActivity.selectedList) {
            if (merId.equals(selected.getMerId())) count += selected.getCount();
        }
        String title = null;
        for (List<LinkBean.Item> list : Arrays.asList(linkBean.itemS, rows)) {
            for (int i = 0; list != null && i < list.size(); i++) {
                if (merId.equals(list.get(i).getId())) {
                    list.get(i).setCount(count);
                    title = list.get(i).getTitle();
                }
            }
        }
        for (LinkBean.ItemL itemL : linkBean.itemLS) {
            if (itemL.getTitle().equals(title)) {
                itemL.setTitleCount(itemL.getTitleCount() + step);
                break;
            }
        }
    }

    /**
     * 根据商家全局原价获取获取满减信息
     */
    public ShopLoadBean.DataBean.FullReductionListBean getFullReductionByOriginPrice(Double totalPrice) {
        // Starts from a zero tier and keeps the tier with the highest threshold that the total
        // reaches. With tiers (20 off 3) and (40 off 8), a total of 35 picks the 20 tier, 50 picks
        // the 40 tier, and 10 keeps the zero tier.
        List<ShopLoadBean.DataBean.FullReductionListBean> fullReductionList = mFullReductionListBean;
        ShopLoadBean.DataBean.FullReductionListBean fullReductionBean = new ShopLoadBean.DataBean.FullReductionListBean();
        fullReductionBean.setFullMoney(0.0);
        fullReductionBean.setReductionMoney(0.0);
        // List order does not matter, because each candidate must beat the threshold kept so far.
        for (int i = 0; i < fullReductionList.size(); i++) {
            ShopLoadBean.DataBean.FullReductionListBean temp = fullReductionList.get(i);
            if (totalPrice >= temp.getFullMoney() && temp.getFullMoney() > fullReductionBean.getFullMoney()) {
                fullReductionBean = temp;
            }
        }
        return fullReductionBean;
    }

    /**
     * Recomputes the bottom bar from the cart alone: count and total price first, then the
     * displayed amount after reduction, then the checkout button's enabled state, label and icon.
     * It ends by refreshing the cart sheet and the right list.
     */
    private void update(boolean isFromCheck) {
        int count = 0;
        double totalPrice = 0;

        // The total is the sum of count times unit price; for example 2 × 8.5 + 1 × 12 gives 29.
        for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
            count = count + StoreDetailsActivity.selectedList.get(i).getCount();
            totalPrice = totalPrice + (StoreDetailsActivity.selectedList.get(i).getCount() * StoreDetailsActivity.selectedList.get(i).getMerPrice());
        }
        // The reduction applies when a positive total is at or above the tier threshold. With the
        // zero tier, any positive total takes this branch with nothing subtracted; a total of 35
        // with tier 20 off 3 shows 32.
        if (totalPrice > 0 && totalPrice >= getFullReductionByOriginPrice(totalPrice).getFullMoney()) {
            double reducedPrice = totalPrice - getFullReductionByOriginPrice(totalPrice).getReductionMoney();
            // The shown amount never drops below 0.01, even when the reduction is larger than the
            // total.
            if (reducedPrice <= 0) {
                reducedPrice = 0.01;
            }
            storedetail_sellnum.setText("共计" + nf.format(reducedPrice));
        } else {
            storedetail_sellnum.setText("共计" + nf.format(totalPrice));
        }
        // Below the minimum order, an open store shows the shortfall: a start price of 15 and a
        // total of 9.5 show 5.50 formatted with nf. Checkout is then disabled and the cart icon
        // switched to its closed image.
        if (totalPrice < start_price) {
            if (isBusiness){
                storedetail_submit.setText("差" + nf.format(start_price - totalPrice) + "起送");
            }else if(isReservation) {
                storedetail_submit.setText("临时休息中，仅支持预约");
            }else {
                storedetail_submit.setText("已打烊，无法提供服务");
            }
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
            storedetail_submit.setEnabled(false);
            imgCart.setImageResource(R.mipmap.shopcar_icon_close);
            storedetail_tvCount.setVisibility(View.GONE);
        } else {
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_blue);
            storedetail_submit.setEnabled(true);
            imgCart.setImageResource(R.mipmap.shopcar_icon_open);
            storedetail_tvCount.setVisibility(View.VISIBLE);
            // A new throttled listener is set each time the button becomes enabled; the 1000
            // passed is the interval given to OnClickEvent.
            storedetail_submit.setOnClickListener(new MySingleClickListener(1000));
            // Reaching the minimum still leaves a closed store disabled; the reservation-only
            // label keeps the button enabled.
            if (isBusiness){
                storedetail_submit.setText("结算");
            }else if(isReservation) {
                storedetail_submit.setText("临时休息中，仅支持预约");
            }else {
                storedetail_submit.setText("已打烊，无法提供服务");
                storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
                storedetail_submit.setEnabled(false);
            }
        }
        /*更新结算按钮颜色处理*/
        if (count > 0) {
            // An empty cart overrides the branches above: the badge is hidden and checkout
            // disabled whatever the total or store state.
            storedetail_tvCount.setText(String.valueOf(count));
        } else {
            storedetail_tvCount.setVisibility(View.GONE);
            imgCart.setImageResource(R.mipmap.shopcar_icon_close);
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
            storedetail_submit.setEnabled(false);
        }

        // The cart sheet gets a fresh SelectAdapter over the same shared lists only once the sheet
        // has been built.
        if (selectAdapter != null) {
            selectAdapter = new SelectAdapter(DiancanFragment.this, hotlinkBean, linkBean, StoreDetailsActivity.selectedList);
            rvSelected.setAdapter(selectAdapter);
        }
        // rAdapter is null before the first load, so this guard lets update run from early
        // callbacks.
        if (rAdapter != null) {
            rAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Scrolls the right list so the row at index ends up at the top. Rows at or above the first
     * visible one are jumped to directly, visible rows are smooth-scrolled by their top, and rows
     * below the window need two steps.
     */
    private void moveToPosition_R(int index) {
        Log.i("tyy", "moveToPosition_R" + index);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvR.getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        Log.i("tyy", "moveToPosition_R" + index);
        Log.i("tyy", "moveToPosition_R" + firstItem);
        Log.i("tyy", "moveToPosition_R" + lastItem);
        // With first visible 4 and last visible 10: index 2 uses scrollToPosition, index 7 scrolls
        // by child 3's top, and index 15 sets moveToTop so onScrolled finishes the move.
        if (index <= firstItem) {
            linearLayoutManager.scrollToPosition(index);
        } else if (index <= lastItem) {
            int i = index - firstItem;
            if (i >= 0 && i <= linearLayoutManager.getChildCount()) {
                int top = linearLayoutManager.getChildAt(i).getTop();
                rvR.smoothScrollBy(0, top);
            }
        } else {
            moveToTop = true;
            linearLayoutManager.scrollToPosition(index);
        }
    }

    /**
     * Checkout click handler; the interval passed to the OnClickEvent base sets how close together
     * repeated clicks are handled once.
     */
    public class MySingleClickListener extends OnClickEvent {

        public MySingleClickListener(long interval) {
            super(interval);
        }

        @Override
        public void singleClick(View v) {
            // An empty or missing accountId sends the user to login with Key.isNeedLogin set;
            // otherwise the cart is checked with the server.
            if (sharedPreferences.getString("accountId", "").equals("")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Key.isNeedLogin = true;
                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result comes back to onActivityResult.
                startActivityForResult(intent, -1);
            } else {
                activityInfo();
            }
        }
    }

    /**
     * Reads the chosen count from the goods list, not from the cart. The last item with a matching
     * id wins, and 0 is returned when none matches.
     */
    public int getSelectedItemCountById(String id) {
        LinkBean.Item itemS = null;
        for (int i = 0; i < linkBean.itemS.size(); i++) {
            if (linkBean.itemS.get(i).getId().equals(id)) {
                itemS = linkBean.itemS.get(i);
            }
        }
        if (itemS == null) {
            return 0;
        } else {
            return itemS.getCount();
        }
    }

    /**
     * Returns the category entry with the given title, the last match if titles repeat, or null.
     * Because the caller usually changes the badge right after this returns, a full left-list
     * refresh is posted to run on a later message.
     */
    public LinkBean.ItemL getSelectedGroupCountByTypeId(String title) {
        LinkBean.ItemL itemLS = null;
        for (int i = 0; i < linkBean.itemLS.size(); i++) {
            if (linkBean.itemLS.get(i).getTitle().equals(title)) {
                itemLS = linkBean.itemLS.get(i);
            }
        }
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread such as the main thread.
        if (lAdapter != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lAdapter.notifyDataSetChanged();
                }
            });

        }
        return itemLS;
    }

    /**
     * Variant called from LAdapter.convert: only the lookup, since convert is already binding the
     * row (a refresh posted from here rebinds the row, which posts again, without end).
     */
    public LinkBean.ItemL getSelectedGroupCountByTypeId(String title, int pos) {
        LinkBean.ItemL itemLS = null;
        for (int i = 0; i < linkBean.itemLS.size(); i++) {
            if (linkBean.itemLS.get(i).getTitle().equals(title)) {
                itemLS = linkBean.itemLS.get(i);
            }
        }
        return itemLS;
    }

    /**
     * Looks up a recommended category by title in hotlinkBean, last match wins; the refresh it
     * posts is for the left category adapter.
     */
    public LinkRecommendBean.ItemL getSelectedGroupCountByTypeIdR(String title) {
        LinkRecommendBean.ItemL itemLS = null;
        for (int i = 0; i < hotlinkBean.itemLS.size(); i++) {
            if (hotlinkBean.itemLS.get(i).getTitle().equals(title)) {
                itemLS = hotlinkBean.itemLS.get(i);
            }
        }
        if (lAdapter != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lAdapter.notifyDataSetChanged();
                }
            });

        }
        return itemLS;
    }

    /**
     * Appear effect over 500 ms: two full turns around the center, a slide in from two view widths
     * to the right, and a fade in.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Mirror of the show effect: the same spin, a slide out two widths to the right, and a fade
     * out, also over 500 ms.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Flies an add-icon image from the given window location to the cart icon; loc is what
     * getLocationInWindow filled for the tapped button.
     */
    public void playAnimation(int[] loc) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.mipmap.button_add);
        setAnim(iv, loc);
    }

    /**
     * Places the view in the overlay at the button's position. y is shifted by the overlay's own
     * window offset: a button at window y 900 inside an overlay starting at y 200 lands at 700. x
     * is set unchanged.
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view, int[] loc) {
        int x = loc[0];
        int y = loc[1];
        int[] loc1 = new int[2];
        vg.getLocationInWindow(loc1);
        view.setX(x);
        // Only loc1[1] of the overlay's window position is used.
        view.setY(y - loc1[1]);
        vg.addView(view);
    }

    /**
     * Adds the image to the overlay, runs the flight, and removes the image when it ends.
     */
    private void setAnim(final View v, int[] loc) {
        addViewToAnimLayout(anim_mask_layout, v, loc);
        Animation animation = createAnim(loc[0], loc[1]);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Removal is posted with a 10 ms delay on the main handler instead of being done
                // inside the end callback.
                mHanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_mask_layout.removeView(v);
                    }
                }, 10);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);
    }

    /**
     * Builds the flight to the cart icon. X moves linearly and Y accelerates, so the path curves
     * downward. From (100, 900) to a cart at (40, 1700) the deltas are −60 and 800.
     */
    private Animation createAnim(int startX, int startY) {
        int[] des = new int[2];
        imgCart.getLocationInWindow(des);

        AnimationSet set = new AnimationSet(false);

        // Each translate moves along one axis only, so the two can use different interpolators.
        Animation translationX = new TranslateAnimation(0, des[0] - startX, 0, 0);
        translationX.setInterpolator(new LinearInterpolator());
        Animation translationY = new TranslateAnimation(0, 0, 0, des[1] - startY);
        translationY.setInterpolator(new AccelerateInterpolator());
        Animation alpha = new AlphaAnimation(1, 0.5f);

        set.addAnimation(translationX);
        set.addAnimation(translationY);
        set.addAnimation(alpha);
        set.setDuration(500);

        return set;
    }


    /**
     * Hides the return-top button while paused; onResume decides whether to show it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ivReturnTop != null && ivReturnTop.getVisibility() == View.VISIBLE) {
            ivReturnTop.setVisibility(View.GONE);
        }
    }

    /**
     * Takes focus so back-key events reach this view's key listener. Back closes an open bottom
     * sheet and consumes the key; otherwise the key passes on.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (bottomSheetLayout.isSheetShowing()) {
                        bottomSheetLayout.dismissSheet();
                        return true;
                    }
                }
                return false;
            }
        });
        // When returning, the button comes back only if the last first-visible position is above
        // 5, which is a stricter limit than the 2 used by the scroll listener.
        if (scrollViewFlag > 5) {
            if (ivReturnTop.getVisibility() == View.GONE) {
                ivReturnTop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the host activity's bottom bar and empties the shared cart, because both outlive this
     * fragment, then balances the EventBus registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
        storedetail_submit.setEnabled(false);
        imgCart.setImageResource(R.mipmap.shopcar_icon_close);
        storedetail_tvCount.setText("0");
        storedetail_tvCount.setVisibility(View.GONE);
        storedetail_sellnum.setText("未选购商品");

        StoreDetailsActivity.selectedList.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled on the main thread. "successful" reloads the goods and empties the cart and bar,
     * "food_add" rebuilds both lists from the current data, and "return_top" jumps to the first
     * category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSubmitPay pay) {
        // message is compared with equals, so a null message would throw here.
        if (pay.message.equals("successful")) {
            tyyinitData();
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
            storedetail_submit.setEnabled(false);
            imgCart.setImageResource(R.mipmap.shopcar_icon_close);
            storedetail_tvCount.setText("0");
            storedetail_tvCount.setVisibility(View.GONE);
            storedetail_sellnum.setText("未选购商品");
            StoreDetailsActivity.selectedList.clear();

        } else if (pay.message.equals("food_add")) {

            Log.i("tyy111", "set1111111111111");
            // For "food_add", counts were changed elsewhere on the shared linkBean, so both
            // adapters are rebuilt over the same lists and the bar is recomputed.
            rvL.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
            rvR.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
            lAdapter = new LAdapter(getActivity(), R.layout.item, linkBean.itemLS);
            lAdapter.bindToRecyclerView(rvL);
            rvL.setAdapter(lAdapter);

            rAdapter = new RAdapter(getActivity(), R.layout.item_goods, linkBean.itemS);
            rvR.setAdapter(rAdapter);
            initListener();
            update(true);

        } else if (pay.message.equals("return_top")) {
            // Same path as a tap on the first category: fromClick holds the selection while the
            // right list scrolls to that category's first goods item.
            lAdapter.fromClick = true;
            lAdapter.setChecked(0);
            String title = lAdapter.getmData().get(0).getTitle();
            for (int i = 0; i < rAdapter.getmData().size(); i++) {
                if (TextUtils.equals(title, rAdapter.getmData().get(i).getTitle())) {
                    index = i;
                    moveToPosition_R(index);
                    break;
                }
            }

        }


    }

    /**
     * Left category adapter: the row at checked is highlighted, and each row shows a badge with
     * its category's chosen count.
     */
    class LAdapter extends BaseRecyclerViewAdater<LinkBean.ItemL> {
        /**
         * Adapter position of the highlighted category; starts at 0, the first row.
         */
        private int checked;
        /**
         * True while a scroll started by a tap is running; setToPosition ignores right-list
         * scrolls until a touch on the right list clears it.
         */
        public boolean fromClick;

        public LAdapter(Context context, int layoutId, List<LinkBean.ItemL> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, int position) {
            RelativeLayout type_root = (RelativeLayout) holder.getView(R.id.type_root);
            TextView tv = (TextView) holder.getView(R.id.type);
            TextView tvCount = (TextView) holder.getView(R.id.tvCount);
            tv.setText(getmData().get(position).getTitle());

            // The badge reads the category entry by title; a null result leaves the row's count
            // and style untouched.
            LinkBean.ItemL selectedGroupCountByTypeId = getSelectedGroupCountByTypeId(getmData().get(position).getTitle(), position);//更新商品类型数量
            if (selectedGroupCountByTypeId != null) {
                tvCount.setText(String.valueOf(selectedGroupCountByTypeId.getTitleCount()));
                // Counts below 1 hide the badge.
                if (selectedGroupCountByTypeId.getTitleCount() < 1) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                }
                TextPaint tp = tv.getPaint();
                // The selected row gets bold orange text on white, the others default text on the
                // hint color.
                if (checked == position) {
                    tp.setFakeBoldText(true);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorOrangeFF));
                    type_root.setBackgroundResource(R.color.colorWhite);
                } else {
                    tp.setFakeBoldText(false);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.default_text_colo));
                    type_root.setBackgroundResource(R.color.font_hint);
                }
            }
        }

        /**
         * Full refresh, because both the old and the new selected rows change style.
         */
        public void setChecked(int checked) {
            this.checked = checked;
            notifyDataSetChanged();
        }

        /**
         * Called as the right list scrolls, to move the left selection to the category of the
         * first visible goods item.
         */
        public void setToPosition(String title) {
            //right滑动时 需要把&&它在left的视图中前移
            if (fromClick) {
                // Skipped while a tap-driven scroll is running, when the category is already
                // selected, or when the title is empty.
                return;
            }
            String title1 = getmData().get(checked).getTitle();
            if (TextUtils.equals(title, title1)) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }

            // Selects the first category with this title and makes sure it is visible in the left
            // list.
            for (int i = 0; i < getmData().size(); i++) {
                if (TextUtils.equals(getmData().get(i).getTitle(), title)) {
                    setChecked(i);
                    moveToPosition(i);
                    break;
                }
            }
        }

        /**
         * Scrolls the left list only when row n is at or outside the visible edges. With first 2
         * and last 8, n = 5 stays put while n = 8 or n = 1 is brought into view.
         */
        private void moveToPosition(int n) {
            LinearLayoutManager manager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            int firstItem = manager.findFirstVisibleItemPosition();
            int lastItem = manager.findLastVisibleItemPosition();

            if (n <= firstItem || n >= lastItem) {
                manager.scrollToPosition(n);
            }
        }


    }

    /**
     * Right goods adapter over linkBean.itemS; besides binding each row, it wires add, minus,
     * detail and info actions and handles the category warning highlight.
     */
    class RAdapter extends BaseRecyclerViewAdater<LinkBean.Item> {
        private List<String> mAttributesItemList;
        private List<GoodsAttrsBean.AttributesBean> mAttributesBeanList;
        private List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> mGoodsInfoBeanList;
        private List<GoodsAttrsBean.StockGoodsBean> mStockGoodsBeanList;
        private GoodsAttrsBean.StockGoodsBean.GoodsInfoBean mGoodsInfoBean;
        private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;
        private GoodsAttrsBean.AttributesBean mAttributesBean;
        private SkuDialog mSkuDialog;
        /**
         * Title of the category to highlight after a checkout rejection; empty or null means no
         * highlight.
         */
        private String title;

        public RAdapter(Context context, int layoutId, List<LinkBean.Item> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, int position) {
            RelativeLayout goods_root = (RelativeLayout) holder.getView(R.id.goods_root);
            // Tapping the row opens FrgFoodsInfoDialog with the goods id and this row's position.
            goods_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrgFoodsInfoDialog dialogFragment = new FrgFoodsInfoDialog(DiancanFragment.this.getContext(), getmData().get(position).getId(), position);
                    dialogFragment.show(DiancanFragment.this.getActivity().getSupportFragmentManager(), "info");
                }
            });
            TextView tvName = (TextView) holder.getView(R.id.tvName);
            TextView tvPrice = (TextView) holder.getView(R.id.tvPrice);
            TextView tvOldPrice = (TextView) holder.getView(R.id.tvOldPrice);
            TextView tvContaent = (TextView) holder.getView(R.id.tvContaent);
            TextView tvSaleNumber = (TextView) holder.getView(R.id.tvSaleNumber);
            TextView tvStockNumber = (TextView) holder.getView(R.id.tvStockNumber);
            ImageView iv_goods_add = (ImageView) holder.getView(R.id.iv_goods_add);
            ImageView iv_goods_minus = (ImageView) holder.getView(R.id.iv_goods_minus);
            TextView goods_tvCount = (TextView) holder.getView(R.id.goods_tvCount);
            TextView goods_sku_btn = (TextView) holder.getView(R.id.goods_sku_btn);
            TextView tvFoodTag = (TextView) holder.getView(R.id.tvFoodTag);
            TextView tvStockDescribe = (TextView) holder.getView(R.id.tvStockDescribe);
            TextView ivImgAddress_down = (TextView) holder.getView(R.id.ivImgAddress_down);
            tvName.setText(getmData().get(position).getName());
            tvPrice.setText("" + StringUtils.moneyFormat(getmData().get(position).getPrice()));
            tvOldPrice.setText("￥" + StringUtils.moneyFormat(getmData().get(position).getOldPrice()));
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (!StringUtils.isEmpty(getmData().get(position).getContent())) {
                tvContaent.setText(getmData().get(position).getContent());
                tvContaent.setVisibility(View.VISIBLE);
            } else {
                tvContaent.setText("");
                tvContaent.setVisibility(View.GONE);
            }

            // Sales above 9999 are capped in the label: 12000 shows as 9999+.
            if (getmData().get(position).getSaleNumber() > 9999) {
                tvSaleNumber.setText("销量 9999+");
            } else {
                tvSaleNumber.setText("销量 " + getmData().get(position).getSaleNumber());
            }
            tvStockNumber.setText("库存 " + getmData().get(position).getStockNumber());

            // Stock at or below zero shows the sold-out label and hides add, minus and count; the
            // selected-count check below can hide minus and count again.
            if (getmData().get(position).getStockNumber() <= 0) {
                ivImgAddress_down.setVisibility(View.VISIBLE);
                iv_goods_add.setVisibility(View.GONE);
                iv_goods_minus.setVisibility(View.GONE);
                goods_tvCount.setVisibility(View.GONE);
            } else {
                ivImgAddress_down.setVisibility(View.GONE);
                iv_goods_add.setVisibility(View.VISIBLE);
                iv_goods_minus.setVisibility(View.VISIBLE);
                goods_tvCount.setVisibility(View.VISIBLE);
            }
            goods_tvCount.setText("" + getmData().get(position).getCount());

            RoundedImageView ivImgAddress = (RoundedImageView) holder.getView(R.id.ivImgAddress);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img)
                    .error(R.mipmap.placeholder_img);
            // Placeholder and error images are the same drawable, so a failed load looks like a
            // loading one.
            Glide.with(mContext).load(getmData().get(position).getImgAddress()).apply(options).into(ivImgAddress);
            if (!StringUtils.isEmpty(getmData().get(position).getTag())) {
                tvFoodTag.setText(getmData().get(position).getTag());
                tvFoodTag.setVisibility(View.VISIBLE);
            } else {
                tvFoodTag.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(getmData().get(position).getDescribe())) {
                tvStockDescribe.setText(getmData().get(position).getDescribe());
                tvStockDescribe.setVisibility(View.VISIBLE);
            } else {
                tvStockDescribe.setVisibility(View.GONE);
            }
            //高亮提示的分类
            if (!StringUtils.isEmpty(title)) {
                // Rows of the warned category get a tinted background and all others white;
                // setting white explicitly resets recycled rows.
                if (title.equals(getmData().get(position).getTitle())) {
                    goods_root.setBackgroundColor(Color.parseColor("#FFFBEB"));
                } else {
                    goods_root.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                goods_root.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }
            FrameLayout bar = (FrameLayout) holder.getView(R.id.stick_header);
            TextView tv = (TextView) holder.getView(R.id.tv_header);

            // The count comes from the goods list. Above 0, minus and count are shown; otherwise
            // they are hidden, even for goods in stock.
            int selectedItemCount = getSelectedItemCountById(getmData().get(position).getId());
            if (selectedItemCount > 0) {
                iv_goods_minus.setVisibility(View.VISIBLE);
                goods_tvCount.setVisibility(View.VISIBLE);
            } else if (selectedItemCount < 2) {
                iv_goods_minus.setVisibility(View.GONE);
                goods_tvCount.setVisibility(View.GONE);
            }

            // The sticky header shows only on the first row of each category run. For titles [A,
            // A, B], rows 0 and 2 show it, which relies on goods being grouped by category.
            if (position == 0) {
                bar.setVisibility(View.VISIBLE);
                tv.setText(getmData().get(position).getTitle());
            } else {
                // Compares with the previous row's title, so the first row is handled separately
                // above.
                if (TextUtils.equals(getmData().get(position).getTitle(), getmData().get(position - 1).getTitle())) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    tv.setText(getmData().get(position).getTitle());
                }
            }

            goods_sku_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The click handlers capture position at bind time and pass the whole list to clickAdd
            // and clickMinus.
            iv_goods_add.setOnClickListener(new OnClickFastListener() {
                @Override
                public void onFastClick(View v) {
                    clickAdd(getmData(), position, v);
                }
            });

            iv_goods_minus.setOnClickListener(new OnClickFastListener() {
                @Override
                public void onFastClick(View v) {
                    clickMinus(getmData(), position);
                }
            });

            // Opens the goods detail sheet for this row, with the row's position as index into
            // linkBean.itemS.
            holder.getView(R.id.viewHot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showBottomSheet(getmData().get(position).getId(), position);
                }
            });

            goods_tvCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Marks a category for highlight and refreshes every row so the background changes.
         */
        public void setWarning(String title) {
            this.title = title;
            notifyDataSetChanged();
        }

        /**
         * Clears the highlight by setting an empty title, which convert treats as none.
         */
        public void cleanWarning() {
            this.title = "";
            notifyDataSetChanged();
        }
    }

    /**
     * Sends the cart to the server for checking before checkout. Each entry becomes {merId,
     * number, skuId when present}: a cart entry (merId "12", count 2, no SKU) becomes
     * {"merId":12,"number":2}. The array goes out as a string with accountId.
     */
    private void activityInfo() {
        List<SelectMerBean> merList = new ArrayList<>();
        for (SelectMerBean bean : StoreDetailsActivity.selectedList) {
            Log.i("tyy", "购物车传过来的：" + bean.getMerName() + "           " + bean.getCount());
            merList.add(bean);
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("accountId", sharedPreferences.getString("accountId", ""));
        // Ids are sent as numbers via Long.valueOf, so merId and skuId must be numeric strings or
        // a NumberFormatException is thrown.
        JSONArray merListR = new JSONArray();
        JSONObject temJsonObject = null;
        for (int i = 0; i < merList.size(); i++) {
            try {
                temJsonObject = new JSONObject();
                // A JSONException is only printed, and the partly filled object is still added to
                // the array.
                temJsonObject.put("merId", Long.valueOf(merList.get(i).getMerId()));
                temJsonObject.put("number", merList.get(i).getCount());
                if (!StringUtils.isEmpty(merList.get(i).getSkuId())) {
                    temJsonObject.put("skuId", Long.valueOf(merList.get(i).getSkuId()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            merListR.put(temJsonObject);
        }
        // merList is sent as one form field holding the JSON array's text.
        parameters.put("merList", merListR.toString());
        UtilsOKHttp.getInstance(getContext()).post("/order/orderActivityInfo", parameters, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                Log.i("tyy", "活动信息" + json);
                OrderActivityInfo1 orderActivityInfo = new Gson().fromJson(json, OrderActivityInfo1.class);
                // Code 200 clears any category warning and opens CheckOrderActivity with the store
                // details taken from this fragment's arguments.
                if (orderActivityInfo.getCode() == 200) {
                    rAdapter.cleanWarning();
                    Intent intent = new Intent(getActivity(), CheckOrderActivity.class);
                    intent.putExtra("shopId", getArguments().getString("shopId"));
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("schoolName", schoolName);
                    intent.putExtra("name", getArguments().getString("name"));
                    // boxFee, deliveryFee and specialDeliveryFee are passed as strings in the
                    // arguments and parsed here, so each must hold a number.
                    intent.putExtra("boxFee", Double.parseDouble(getArguments().getString("boxFee")));
                    intent.putExtra("deliveryFee", Double.parseDouble(getArguments().getString("deliveryFee")));
                    intent.putExtra("specialDeliveryFee", Double.parseDouble(getArguments().getString("specialDeliveryFee")));
                    intent.putExtra("shopAddress", getArguments().getString("shopAddress"));
                    intent.putExtra("deliveryMode", getArguments().getString("deliveryMode"));
                    intent.putExtra("shopAddressXSQ", getArguments().getString("shopAddressXSQ"));
                    intent.putExtra("canteenBusinessType", getArguments().getInt("canteenBusinessType"));
                    intent.putExtra("distributionInfoConfig", getArguments().getSerializable("distributionInfoConfig"));
                    if (!StringUtils.isEmpty(getArguments().getString("businessTime")))
                        intent.putExtra("businessTime", getArguments().getString("businessTime"));
                    startActivity(intent);
                } else {
                    // Code 30000 means the message names a category. The first category whose
                    // title appears in the message is selected, the right list scrolls to its
                    // goods and those rows are highlighted.
                    if (orderActivityInfo.getCode() == 30000) {
                        ToastUtils.toast(orderActivityInfo.getMsg());
                        for (int ind = 0; ind < linkBean.itemLS.size(); ind++) {
                            if (orderActivityInfo.getMsg().contains(linkBean.itemLS.get(ind).getTitle())) {
                                // While the right list is still moving, the method returns after
                                // the toast without selecting or highlighting.
                                if (rvR.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                                    return;
                                }
                                lAdapter.fromClick = true;
                                lAdapter.setChecked(ind);
                                String title = lAdapter.getmData().get(ind).getTitle();
                                for (int i = 0; i < rAdapter.getmData().size(); i++) {
                                    if (TextUtils.equals(title, rAdapter.getmData().get(i).getTitle())) {
                                        index = i;
                                        moveToPosition_R(index);
                                        rAdapter.setWarning(linkBean.itemLS.get(ind).getTitle());
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                    } else {
                        ToastUtils.toast(orderActivityInfo.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Only forwards to the superclass; the login started with a negative request code never
     * reports back here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serializes with Gson: type 1 uses field names as they are, type 2 turns them to upper camel
     * case (a field goodsID becomes "GoodsID"), and any other type returns an empty string.
     */
    private String toJson(Object object, int type) {
        String jsonStr = "";
        if (type == 1) {
            Gson gson = new Gson();
            jsonStr = gson.toJson(object);
        } else if (type == 2) {
            // Here the result is only logged after the SKU data is built.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
            jsonStr = gson.toJson(object);
        }
        return jsonStr;
    }

    /**
     * Builds the cart sheet once; showBottomSheet keeps it in bottomSheet. The clear button
     * empties the cart, and SelectAdapter receives this fragment with both static beans and the
     * cart list.
     */
    private View createBottomSheetView1() {
        // The decor view is passed only so layout params resolve; attachToRoot is false, so the
        // sheet is not added there.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_sheet1, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        rvSelected = (RecyclerView) view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        TextView clear = (TextView) view.findViewById(R.id.clear);
        // Clearing rebuilds both lists and closes the sheet through clearCart.
        clear.setOnClickListener(v -> clearCart());
        // update() replaces this adapter on every cart change from now on, since selectAdapter is
        // no longer null.
        selectAdapter = new SelectAdapter(DiancanFragment.this, hotlinkBean, linkBean, StoreDetailsActivity.selectedList);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    /**
     * Builds a goods detail sheet for linkBean.itemS[ind]. The count controls start from the
     * list's count, the rest is filled in when /mer/load answers, and good_details_tvCount is kept
     * in a field so later adds and removals update it.
     */
    private View createBottomSheetView2(String id, int ind) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);

        // A new view is inflated every time, so each detail sheet starts fresh.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_goodsdetails, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        RoundImageView good_details_img = view.findViewById(R.id.good_details_img);
        TextView good_details_name = view.findViewById(R.id.good_details_name);
        TextView good_details_sales = view.findViewById(R.id.good_details_sales);
        TextView good_details_price = view.findViewById(R.id.good_details_price);
        TextView goods_introduction = view.findViewById(R.id.goods_introduction);
        good_details_tvCount = view.findViewById(R.id.good_details_tvCount);
        ImageView good_details_add = (ImageView) view.findViewById(R.id.good_details_add);
        ImageView ivGoodsClose = view.findViewById(R.id.ivGoodsClose);
        ivGoodsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout != null) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        good_details_minus = (ImageView) view.findViewById(R.id.good_details_minus);
        // The count and minus are shown only when the goods item is already in the cart, so the
        // sheet opens correct before the request returns.
        if (linkBean.itemS.get(ind).getCount() > 0) {
            good_details_tvCount.setVisibility(View.VISIBLE);
            good_details_minus.setVisibility(View.VISIBLE);
        } else {
            good_details_tvCount.setVisibility(View.GONE);
            good_details_minus.setVisibility(View.GONE);
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("merId", id);
        // The response fields fill name, sales, price and summary. Add and minus are attached only
        // on success, so they do nothing until then.
        UtilsOKHttp.getInstance(getContext()).post("/mer/load", parameters, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int currentSize) {

            }

            @Override
            public void onSuccessHeader(String msg) {

            }

            @Override
            public void onSuccess(String json) {
                if (getContext() == null) {
                    return;
                }
                MerLoadBean merLoadBean = new Gson().fromJson(json, MerLoadBean.class);
                if (merLoadBean.getCode() == 200) {
                    List<MerLoadBean.DataBean> data = merLoadBean.getData();
                    for (MerLoadBean.DataBean mData : data) {
                        Glide.with(getContext()).load(mData.getImgAddress()).apply(options).into(good_details_img);
                        good_details_name.setText(mData.getName());
                        good_details_sales.setText("销量：" + mData.getSaleNumber());
                        good_details_price.setText(StringUtils.numberFormat(mData.getUnitPrice()));
                        goods_introduction.setText(mData.getSummary());
                        good_details_tvCount.setText("" + linkBean.itemS.get(ind).getCount());
                        // Add and minus use the same clickAdd and clickMinus as the list rows. The
                        // count text view is the start point of the fly-to-cart animation.
                        good_details_add.setOnClickListener(v -> clickAdd(linkBean.itemS, ind, good_details_tvCount));
                        good_details_minus.setOnClickListener(v -> clickMinus(linkBean.itemS, ind));
                    }
                }
            }

            @Override
            public void onFail(String message) {

            }
        });

        return view;
    }

    /**
     * Toggles the cart sheet: builds it on first use, closes it if open, and opens it only when
     * the cart has entries.
     */
    private void showBottomSheet() {
        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView1();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            // An empty cart leaves the sheet closed, so tapping the bar does nothing.
            if (StoreDetailsActivity.selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    /**
     * Opens the detail sheet for one goods item, or closes whichever sheet is open. A new detail
     * view is built on every call; the cart sheet kept in bottomSheet is left as it is.
     */
    private void showBottomSheet(String id, int ind) {
        View bottomSheet = createBottomSheetView2(id, ind);
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            final Rect windowRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
            // The peek offset is the fragment's height plus the window's visible top plus 80 px:
            // 1500 + 60 + 80 gives 1640.
            bottomSheetLayout.setPeekSheetTranslation(getView().getHeight() + windowRect.top + 80);
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    /**
     * Adds one unit of the goods item at position. Plain goods go straight to addGood after a
     * stock check; goods with SKUs open SkuDialog, whose callback adds the chosen variant.
     */
    private void clickAdd(List<LinkBean.Item> hotlinkBeanS, int position, View view) {
        // An empty skuList means no variants, so one unit is added directly.
        if (hotlinkBeanS.get(position).getSkuList().size() == 0) {
            int selectedItemCount = getSelectedItemCountById(hotlinkBeanS.get(position).getId());
            Log.i("tyyzzz", selectedItemCount + "----------------------------------");
            // The add is refused when stock minus the already-chosen count is not positive.
            if (hotlinkBeanS.get(position).getStockNumber() - (selectedItemCount) <= 0) {
                ToastUtils.showToastShort(getActivity(), "所选商品已超出库存~");
                return;
            }
            // The SelectMerBean carries name, id, price, a count of 1, stock and image; passing
            // false as the last argument is only handed on to update.
            addGood(null,hotlinkBeanS.get(position), new SelectMerBean(hotlinkBeanS.get(position).getName(), hotlinkBeanS.get(position).getId(),
                    hotlinkBeanS.get(position).getPrice(), 1, hotlinkBeanS.get(position).getStockNumber(), hotlinkBeanS.get(position).getImgAddress()), false);
            int[] loc = new int[2];
            view.getLocationInWindow(loc);//获取添加按钮的位置
            playAnimation(loc);
        } else {
            // Builds the dialog's tabs: for each property index i, values are collected across all
            // SKUs under that property's name. Property i is assumed to have the same name in
            // every SKU, since the index count comes from SKU 0.
            mAttributesBeanList = new ArrayList<>();
            Map<String, List<String>> mAttributesMap = new LinkedHashMap<>();
            Map<String, List<String>> mSkuidMap = new LinkedHashMap<>();
            // With SKUs [(Size L, Spice Mild), (Size L, Spice Hot), (Size XL, Spice Mild)]: Size
            // gets [L, XL], and Spice gets [Mild, Hot, Mild], because only neighbouring SKUs are
            // compared; the repeat is removed when the tabs are built.
            for (int i = 0; i < hotlinkBeanS.get(position).getSkuList().get(0).getPropertyList().size(); i++) {
                for (int j = 0; j < hotlinkBeanS.get(position).getSkuList().size(); j++) {
                    List<String> values = new ArrayList<>();
                    List<String> skuid = new ArrayList<>();
                    Log.i("tyy", "mAttributesMap=" + hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName());
                    if (j == 0) {
                        values.add(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                        mAttributesMap.put(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), values);
                        skuid.add(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                        mSkuidMap.put(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), skuid);
                    } else {
                        // A value is added only when it differs from the previous SKU's value;
                        // each add also appends that SKU's skuId to the matching list in
                        // mSkuidMap.
                        if (hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName().equals(hotlinkBeanS.get(position).getSkuList().get(j - 1).getPropertyList().get(i).getName())) {
                            if (!hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getValue().equals(hotlinkBeanS.get(position).getSkuList().get(j - 1).getPropertyList().get(i).getValue())) {
                                mAttributesMap.get(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName()).add(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                                mSkuidMap.get(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName()).add(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                            }
                            Log.i("tyy", "数组输出" + mAttributesMap.get(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName()).toString());
                        } else {
                            values.add(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                            mAttributesMap.put(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), values);
                            skuid.add(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                            mSkuidMap.put(hotlinkBeanS.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), skuid);
                        }
                    }
                }
            }

            // The two LinkedHashMaps are walked in step, which works because every put above
            // writes the same name to both, so their keys share one insertion order. tabId numbers
            // the tabs 0, 1, 2 ….
            int tabId = 0;
            for (Iterator iterator = mAttributesMap.entrySet().iterator(), itertatorSkuid = mSkuidMap.entrySet().iterator(); iterator.hasNext(); ) {
                mAttributesBean = new GoodsAttrsBean.AttributesBean();
                mAttributesBean.setTabID(tabId++);
                Map.Entry elementA = (Map.Entry) iterator.next();
                Map.Entry elementS = (Map.Entry) itertatorSkuid.next();
                Log.i("tyy", "while" + elementA.getKey());
                mAttributesBean.setSkuid((List<String>) elementS.getValue());
                mAttributesBean.setTabName(elementA.getKey().toString());
                // Drops repeated values, keeping first-seen order: [Mild, Hot, Mild] becomes
                // [Mild, Hot]. The skuid list is kept as built.
                List<String> listWithoutDup = new ArrayList<>();
                for (String k : (List<String>) elementA.getValue()) {
                    if (!listWithoutDup.contains(k)) {
                        listWithoutDup.add(k);
                    }
                }
                mAttributesBean.setAttributesItem(listWithoutDup);
                mAttributesBeanList.add(mAttributesBean);
                Log.i("tyy", "map 规格=" + mAttributesBean.getTabName());
                Log.i("tyy", "map 子规格=" + elementA.getValue().toString());
                Log.i("tyy", "map Attributes=" + elementA.getValue());
                Log.i("tyy", "map Skuid=" + elementS.getValue());
            }
            Log.i("tyy", "SKU attributes" + mAttributesBean.getTabID() + "===" + mAttributesBean.getTabName());


            // One stock bean per SKU, with its id, stock, prices, merId, the parent goods item's
            // image and name, and its property name/value pairs.
            mStockGoodsBeanList = new ArrayList<GoodsAttrsBean.StockGoodsBean>();
            for (int i = 0; i < hotlinkBeanS.get(position).getSkuList().size(); i++) {
                mStockGoodsBean = new GoodsAttrsBean.StockGoodsBean();
                mStockGoodsBean.setGoodsID(hotlinkBeanS.get(position).getSkuList().get(i).getSkuId());
                mStockGoodsBean.setStockNumber(hotlinkBeanS.get(position).getSkuList().get(i).getStockNumber());
                mStockGoodsBean.setUnitPrice(hotlinkBeanS.get(position).getSkuList().get(i).getUnitPrice());
                mStockGoodsBean.setOldUnitPrice(hotlinkBeanS.get(position).getSkuList().get(i).getOldUnitPrice());
                mStockGoodsBean.setImgAddress(hotlinkBeanS.get(position).getImgAddress());
                mStockGoodsBean.setMerid(hotlinkBeanS.get(position).getSkuList().get(i).getMerId());
                mStockGoodsBean.setName(hotlinkBeanS.get(position).getName());

                // The property list is rebuilt for each SKU, so every stock bean gets its own
                // list.
                mGoodsInfoBeanList = new ArrayList<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean>();
                for (int j = 0; j < hotlinkBeanS.get(position).getSkuList().get(i).getPropertyList().size(); j++) {
                    mGoodsInfoBean = new GoodsAttrsBean.StockGoodsBean.GoodsInfoBean();
                    mGoodsInfoBean.setTabID(hotlinkBeanS.get(position).getSkuList().get(i).getPropertyList().get(j).getSkuId());
                    mGoodsInfoBean.setTabName(hotlinkBeanS.get(position).getSkuList().get(i).getPropertyList().get(j).getName());
                    mGoodsInfoBean.setTabValue(hotlinkBeanS.get(position).getSkuList().get(i).getPropertyList().get(j).getValue());
                    mGoodsInfoBeanList.add(mGoodsInfoBean);
                    Log.i("tyy", "SKUID=" + mGoodsInfoBean.getTabID() + "-------name=" + mGoodsInfoBean.getTabName() + "-------values=" + mGoodsInfoBean.getTabValue());
                }
                mStockGoodsBean.setGoodsInfo(mGoodsInfoBeanList);
                mStockGoodsBeanList.add(mStockGoodsBean);
            }
            Log.i("tyy", "attributes size=" + mAttributesBeanList.size() + "--------mStockGoodsBeanList=" + mStockGoodsBeanList.size());
            String s = toJson(mStockGoodsBeanList, 2);
            Log.i("tyy", "转json====" + s);

            // The dialog receives the tabs, the per-SKU stock and the goods id, and calls
            // getSkuStr with the chosen stock bean. That bean's getStockCount is used as the
            // chosen quantity.
            mSkuDialog = new SkuDialog(getContext(), 0, 0, R.style.DialogTheme, mAttributesBeanList, mStockGoodsBeanList, hotlinkBeanS.get(position).getId());
            mSkuDialog.setDialogListener(new DialogListener() {
                @Override
                public void getSkuStr(GoodsAttrsBean.StockGoodsBean stockGoodsBean, int index) {
                    List<String> mSKUList = new ArrayList<>();
                    Log.i("tyyd", "回传过来的SKU=" + stockGoodsBean);
                    SelectMerBean mSelectMerBean = new SelectMerBean();
                    mSelectMerBean.setMerName(stockGoodsBean.getName());
                    mSelectMerBean.setImgUrl(stockGoodsBean.getImgAddress());
                    // The quantity picked in the dialog becomes the cart count; addGood adds this
                    // amount to the item's count and badge.
                    mSelectMerBean.setCount(stockGoodsBean.getStockCount());
                    mSelectMerBean.setMerPrice(stockGoodsBean.getUnitPrice());
                    mSelectMerBean.setSkuId(stockGoodsBean.getGoodsID());
                    // Property values are joined with "/" for display in the cart, for example
                    // "L/Hot"; no properties gives an empty string.
                    String s = "";
                    if (stockGoodsBean.getGoodsInfo().size() > 0) {
                        for (int i = 0; i < stockGoodsBean.getGoodsInfo().size(); i++) {
                            s = s + stockGoodsBean.getGoodsInfo().get(i).getTabValue();
                            if (i != stockGoodsBean.getGoodsInfo().size() - 1) {
                                s = s + "/";
                            }
                        }
                        mSelectMerBean.setSkuValues(s);
                    } else {
                        mSelectMerBean.setSkuValues("");
                    }
                    mSelectMerBean.setMerId(stockGoodsBean.getMerid());

                    // Searches the cart for an entry with the same merId and skuId; when found, m
                    // is left at that entry's index.
                    int m = 0;
                    boolean is = false;
                    for (m = 0; m < StoreDetailsActivity.selectedList.size(); m++) {
                        if (!StringUtils.isEmpty(StoreDetailsActivity.selectedList.get(m).getSkuId())) {
                            if (mSelectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(m).getMerId()) && mSelectMerBean.getSkuId().equals(StoreDetailsActivity.selectedList.get(m).getSkuId())) {
                                is = true;
                                break;
                            }
                        }
                    }
                    if (is) {
                        Log.i("tyyzzz", stockGoodsBean.getStockNumber() + "-" + StoreDetailsActivity.selectedList.get(m).getCount());
                        // With stock 5, 3 already in the cart and 3 chosen, 5 − 6 is −1, so the
                        // add is refused with a toast and the dialog stays open.
                        if (stockGoodsBean.getStockNumber() - (stockGoodsBean.getStockCount() + StoreDetailsActivity.selectedList.get(m).getCount()) < 0) {
                            ToastUtils.showToastShort(getActivity(), "所选商品已超出库存~");
                            return;
                        }
                        addGood(null,hotlinkBeanS.get(position), mSelectMerBean, false);
                        int[] loc = new int[2];
                        view.getLocationInWindow(loc);//获取添加按钮的位置
                        playAnimation(loc);
                        mSkuDialog.dismiss();
                    } else {
                        // A variant not yet in the cart is added without this stock comparison.
                        addGood(null,hotlinkBeanS.get(position), mSelectMerBean, false);
                        int[] loc = new int[2];

                        view.getLocationInWindow(loc);//获取添加按钮的位置
                        playAnimation(loc);
                        mSkuDialog.dismiss();
                    }
                }
            });
            mSkuDialog.show();
        }

    }

    /**
     * Removes one unit of the goods item at position, then keeps an open detail sheet in step.
     */
    private void clickMinus(List<LinkBean.Item> hotlinkBeanS, int position) {
        int lessCount = getSelectedItemCountById(hotlinkBeanS.get(position).getId());
        // The new count is the list count minus 1 (3 becomes 2); removeGood then adjusts the cart
        // and the badge.
        hotlinkBeanS.get(position).setCount(lessCount - 1);
        // The one-unit bean is used only for its merId in removeGood.
        removeGood(null, hotlinkBeanS.get(position), new SelectMerBean(hotlinkBeanS.get(position).getName(), hotlinkBeanS.get(position).getId(),
                hotlinkBeanS.get(position).getPrice(), 1, hotlinkBeanS.get(position).getStockNumber(), hotlinkBeanS.get(position).getImgAddress()), false);

        // The detail sheet's minus and count hide once the count reaches 0.
        if (good_details_tvCount != null && good_details_tvCount.getId() == R.id.good_details_tvCount) {
            if (hotlinkBeanS.get(position).getCount() > 0) {
                good_details_tvCount.setVisibility(View.VISIBLE);
                good_details_minus.setVisibility(View.VISIBLE);
            } else {
                good_details_tvCount.setVisibility(View.GONE);
                good_details_minus.setVisibility(View.GONE);
            }
            good_details_tvCount.setText(hotlinkBeanS.get(position).getCount() + "");
        }

    }

    /**
     * Adapter for recommended goods over hotlinkBean.itemS; its add path goes through addGoodR, so
     * counts in the main goods list change too.
     */
    class HotAdapter extends BaseRecyclerViewAdater<LinkRecommendBean.Item> {

        private List<GoodsAttrsBean.AttributesBean> mAttributesBeanList;
        private GoodsAttrsBean.StockGoodsBean.GoodsInfoBean mGoodsInfoBean;
        private List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> mGoodsInfoBeanList;
        private List<GoodsAttrsBean.StockGoodsBean> mStockGoodsBeanList;
        private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;
        private GoodsAttrsBean.AttributesBean mAttributesBean;
        private SkuDialog mSkuDialog;
        private List<String> mAttributesItemList;

        public HotAdapter(Context context, int layoutId, List<LinkRecommendBean.Item> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, int position) {
            TextView tvName = (TextView) holder.getView(R.id.hotsell_item_name);
            TextView tvPrice = (TextView) holder.getView(R.id.hotsell_item_price);
            TextView ivImgAddress_down = (TextView) holder.getView(R.id.hotsell_ivImgAddress_down);
            tvName.setText(getmData().get(position).getName());
            tvPrice.setText("￥" + getmData().get(position).getPrice());

            RoundImageView ivImgAddress = (RoundImageView) holder.getView(R.id.hotsell_item_img);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img)
                    .error(R.mipmap.placeholder_img);
            Glide.with(mContext).load(getmData().get(position).getImgAddress()).apply(options).into(ivImgAddress);

            FrameLayout bar = (FrameLayout) holder.getView(R.id.stick_header);
            TextView tv = (TextView) holder.getView(R.id.tv_header);

            // Sold-out goods show the sold-out label and hide the add button.
            if (getmData().get(position).getStockNumber() <= 0) {
                ivImgAddress_down.setVisibility(View.VISIBLE);
                ImageView addView = (ImageView) holder.getView(R.id.hotsell_item_add);
                addView.setVisibility(View.GONE);
            } else {
                ivImgAddress_down.setVisibility(View.GONE);
                ImageView addView = (ImageView) holder.getView(R.id.hotsell_item_add);
                addView.setVisibility(View.VISIBLE);
            }

            ImageView iv_goods_add = (ImageView) holder.getView(R.id.hotsell_item_add);
            iv_goods_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goods without SKUs add one unit directly through addGoodR, followed by the
                    // fly-to-cart animation.
                    if (getmData().get(position).getSkuList().size() == 0) {
                        int selectedItemCount = getSelectedItemCountById(getmData().get(position).getId());
                        // As in clickAdd, the add is refused when stock minus the chosen count is
                        // not positive.
                        if (getmData().get(position).getStockNumber() - (selectedItemCount) <= 0) {
                            ToastUtils.showToastShort(getActivity(), "所选商品已超出库存~");
                            return;
                        }
                        addGoodR(getmData().get(position), null, new SelectMerBean(getmData().get(position).getName(), getmData().get(position).getId(),
                                getmData().get(position).getPrice(), 1, getmData().get(position).getStockNumber(), getmData().get(position).getImgAddress()), false);
                        int[] loc = new int[2];
                        v.getLocationInWindow(loc);//获取添加按钮的位置
                        playAnimation(loc);
                    } else {
                        // Builds the SKU tabs and stock beans from this recommended item exactly
                        // as clickAdd does for list goods.
                        mAttributesBeanList = new ArrayList<GoodsAttrsBean.AttributesBean>();
                        Map<String, List<String>> mAttributesMap = new LinkedHashMap<>();
                        Map<String, List<String>> mSkuidMap = new LinkedHashMap<>();
                        for (int i = 0; i < getmData().get(position).getSkuList().get(0).getPropertyList().size(); i++) {
                            for (int j = 0; j < getmData().get(position).getSkuList().size(); j++) {
                                List<String> values = new ArrayList<>();
                                List<String> skuid = new ArrayList<>();
                                Log.i("tyy", "mAttributesMap=" + getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName());
                                if (j == 0) {
                                    values.add(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                                    mAttributesMap.put(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName(), values);
                                    skuid.add(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                                    mSkuidMap.put(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName(), skuid);
                                } else {
                                    if (getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName().equals(getmData().get(position).getSkuList().get(j - 1).getPropertyList().get(i).getName())) {
                                        if (!getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getValue().equals(getmData().get(position).getSkuList().get(j - 1).getPropertyList().get(i).getValue())) {
                                            mAttributesMap.get(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName()).add(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                                            mSkuidMap.get(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName()).add(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                                        }
                                        Log.i("tyy", "数组输出" + mAttributesMap.get(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName()).toString());
                                    } else {
                                        values.add(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                                        mAttributesMap.put(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName(), values);
                                        skuid.add(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                                        mSkuidMap.put(getmData().get(position).getSkuList().get(j).getPropertyList().get(i).getName(), skuid);
                                    }
                                }
                            }
                        }

                        int tabId = 0;
                        for (Iterator iterator = mAttributesMap.entrySet().iterator(), itertatorSkuid = mSkuidMap.entrySet().iterator(); iterator.hasNext(); ) {
                            mAttributesBean = new GoodsAttrsBean.AttributesBean();
                            mAttributesBean.setTabID(tabId++);
                            Map.Entry elementA = (Map.Entry) iterator.next();
                            Map.Entry elementS = (Map.Entry) itertatorSkuid.next();
                            Log.i("tyy", "while" + elementA.getKey());
                            mAttributesBean.setSkuid((List<String>) elementS.getValue());
                            mAttributesBean.setTabName(elementA.getKey().toString());

                            List<String> listWithoutDup = new ArrayList<>();
                            for (String k : (List<String>) elementA.getValue()) {
                                if (!listWithoutDup.contains(k)) {
                                    listWithoutDup.add(k);
                                }
                            }

                            mAttributesBean.setAttributesItem(listWithoutDup);
                            mAttributesBeanList.add(mAttributesBean);
                            Log.i("tyy", "map 规格=" + mAttributesBean.getTabName());
                            Log.i("tyy", "map 子规格=" + elementA.getValue().toString());
                            Log.i("tyy", "map Attributes=" + elementA.getValue());
                            Log.i("tyy", "map Skuid=" + elementS.getValue());
                        }
                        Log.i("tyy", "SKU attributes" + mAttributesBean.getTabID() + "===" + mAttributesBean.getTabName());


                        mStockGoodsBeanList = new ArrayList<GoodsAttrsBean.StockGoodsBean>();
                        for (int i = 0; i < getmData().get(position).getSkuList().size(); i++) {
                            mStockGoodsBean = new GoodsAttrsBean.StockGoodsBean();
                            mStockGoodsBean.setGoodsID(getmData().get(position).getSkuList().get(i).getSkuId());
                            mStockGoodsBean.setStockNumber(getmData().get(position).getSkuList().get(i).getStockNumber());
                            mStockGoodsBean.setUnitPrice(getmData().get(position).getSkuList().get(i).getUnitPrice());
                            mStockGoodsBean.setOldUnitPrice(getmData().get(position).getSkuList().get(i).getOldUnitPrice());
                            mStockGoodsBean.setImgAddress(getmData().get(position).getImgAddress());
                            mStockGoodsBean.setMerid(getmData().get(position).getSkuList().get(i).getMerId());
                            mStockGoodsBean.setName(getmData().get(position).getName());

                            mGoodsInfoBeanList = new ArrayList<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean>();
                            for (int j = 0; j < getmData().get(position).getSkuList().get(i).getPropertyList().size(); j++) {
                                mGoodsInfoBean = new GoodsAttrsBean.StockGoodsBean.GoodsInfoBean();
                                mGoodsInfoBean.setTabID(getmData().get(position).getSkuList().get(i).getPropertyList().get(j).getSkuId());
                                mGoodsInfoBean.setTabName(getmData().get(position).getSkuList().get(i).getPropertyList().get(j).getName());
                                mGoodsInfoBean.setTabValue(getmData().get(position).getSkuList().get(i).getPropertyList().get(j).getValue());
                                mGoodsInfoBeanList.add(mGoodsInfoBean);
                                Log.i("tyy", "SKUID=" + mGoodsInfoBean.getTabID() + "-------name=" + mGoodsInfoBean.getTabName() + "-------values=" + mGoodsInfoBean.getTabValue());
                            }
                            mStockGoodsBean.setGoodsInfo(mGoodsInfoBeanList);
                            mStockGoodsBeanList.add(mStockGoodsBean);
                        }
                        Log.i("tyy", "attributes size=" + mAttributesBeanList.size() + "--------mStockGoodsBeanList=" + mStockGoodsBeanList.size());
                        String s = toJson(mStockGoodsBeanList, 2);
                        Log.i("tyy", "转json====" + s);

                        // The dialog's context is the fragment's, since this code runs inside the
                        // adapter.
                        mSkuDialog = new SkuDialog(DiancanFragment.this.getContext(), 0, 0, R.style.DialogTheme, mAttributesBeanList, mStockGoodsBeanList, getmData().get(position).getId());
                        mSkuDialog.setDialogListener(new DialogListener() {
                            @Override
                            public void getSkuStr(GoodsAttrsBean.StockGoodsBean stockGoodsBean, int index) {
                                List<String> mSKUList = new ArrayList<>();
                                Log.i("tyyd", "回传过来的SKU=" + stockGoodsBean);

                                SelectMerBean mSelectMerBean = new SelectMerBean();
                                mSelectMerBean.setMerName(stockGoodsBean.getName());
                                mSelectMerBean.setImgUrl(stockGoodsBean.getImgAddress());
                                mSelectMerBean.setCount(stockGoodsBean.getStockCount());
                                mSelectMerBean.setMerPrice(stockGoodsBean.getUnitPrice());
                                mSelectMerBean.setSkuId(stockGoodsBean.getGoodsID());
                                String s = "";
                                if (stockGoodsBean.getGoodsInfo().size() > 0) {
                                    for (int i = 0; i < stockGoodsBean.getGoodsInfo().size(); i++) {
                                        s = s + stockGoodsBean.getGoodsInfo().get(i).getTabValue();
                                        if (i != stockGoodsBean.getGoodsInfo().size() - 1) {
                                            s = s + "/";
                                        }
                                    }
                                    mSelectMerBean.setSkuValues(s);
                                } else {
                                    mSelectMerBean.setSkuValues("");
                                }

                                mSelectMerBean.setMerId(stockGoodsBean.getMerid());
                                int m = 0;
                                boolean is = false;
                                for (m = 0; m < StoreDetailsActivity.selectedList.size(); m++) {
                                    if (!StringUtils.isEmpty(StoreDetailsActivity.selectedList.get(m).getSkuId())) {
                                        if (mSelectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(m).getMerId()) && mSelectMerBean.getSkuId().equals(StoreDetailsActivity.selectedList.get(m).getSkuId())) {
                                            is = true;
                                            break;
                                        }
                                    }
                                }
                                if (is) {
                                    Log.i("tyyzzz", stockGoodsBean.getStockNumber() + "-" + StoreDetailsActivity.selectedList.get(m).getCount());
                                    // Same stock rule as clickAdd: stock minus (chosen + already
                                    // in cart) must not be negative.
                                    if (stockGoodsBean.getStockNumber() - (stockGoodsBean.getStockCount() + StoreDetailsActivity.selectedList.get(m).getCount()) < 0) {
                                        ToastUtils.showToastShort(getActivity(), "所选商品已超出库存~");
                                        return;
                                    }
                                    // The recommended item and the chosen variant go to addGoodR,
                                    // which raises the matching main-list item's count by the
                                    // chosen quantity and merges the variant into the cart.
                                    addGoodR(getmData().get(position), linkBean.itemS, mSelectMerBean, false);
                                    int[] loc = new int[2];
                                    v.getLocationInWindow(loc);//获取添加按钮的位置
                                    playAnimation(loc);
                                    mSkuDialog.dismiss();
                                } else {
                                    addGoodR(getmData().get(position), linkBean.itemS, mSelectMerBean, false);
                                    int[] loc = new int[2];
                                    v.getLocationInWindow(loc);//获取添加按钮的位置
                                    playAnimation(loc);
                                    mSkuDialog.dismiss();
                                }

                            }
                        });
                        mSkuDialog.show();
                    }

                }
            });
        }


    }
}
