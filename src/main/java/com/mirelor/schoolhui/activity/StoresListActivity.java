/*
 * Shows a school's store list for the business type passed in the launch intent, with a banner, a
 * canteen picker, a delivery-mode filter and an "assist to open" panel that replaces the list when
 * the store request returns a code other than 200. initView wires the views and, once Key.schoolId
 * is set, starts pull-to-refresh and requests the banner, the canteen list and a popup; with no
 * school it opens the school picker and waits for onActivityResult instead. Every filter change,
 * refresh and load-more ends in initStoreListData, which reads the shared fields page,
 * refreshType, canteenId and radioCheck. It writes mList and the size counters that the load-more
 * listener checks. Each trigger first sets those fields and then calls initStoreListData, so the
 * order of those assignments matters.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyBannerAdapter;
import com.mirelor.schoolhui.adapter.StoreListAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgPopupDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.BannerListBean;
import com.mirelor.schoolhui.pojo.CycleImgBean;
import com.mirelor.schoolhui.pojo.StoreListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnBannerListener, but the banner built in initBanner gets its own anonymous listener,
 * so the override at the bottom only logs.
 */
public class StoresListActivity extends BAct implements OnBannerListener {public String TAG = getClass().getName();
    private ArrayList<String> list_path;
    private ArrayList<String> list_title;
    private RadioGroup llBottom;
    private Button btnMeal, btnInvite;
    private RelativeLayout llMealAssist;
    private TextView tvMealAssist, tvProgress, tvEmpty, tvSchoolName;
    private ProgressBar proMealAssist;
    /**
     * Delivery-mode filter sent as deliveryMode; the bottom tabs set it to "", "1", "2" or "3",
     * and an empty value leaves the parameter out of the request.
     */
    private String radioCheck;
    private Banner banner;
    private ImageView ivEmpty, ivReturnTop;
    private OptionsPickerView pickerView;
    TextView tvCanteen;
    /**
     * Picker labels, index-aligned with list, with the all-canteens entry first; it stays null
     * until a non-empty canteen response arrives, and onClick checks that null before opening the
     * picker.
     */
    List<String> listName;
    /**
     * Raw canteen maps from the server plus an entry at index 0 whose canteenId is empty, so
     * picking it clears the canteen filter.
     */
    List<Map> list;
    /**
     * Adapter position of the first visible row, updated when the scroll state changes and reset
     * to 0 by the return-to-top button.
     */
    private int scrollViewFlag;
    private AppBarLayout mAppBarLayout;
    private LinearLayout llList;
    /**
     * Selected canteen; when canteenId is null or empty, initStoreListData omits it and lists
     * stores from every canteen.
     */
    private String canteenName, canteenId;
    /**
     * Starts true and becomes false on the first store response with code 200; after that, a
     * failing code shows the empty views instead of the assist panel.
     */
    private boolean mealAssistFlag;
    private Map localSchoolMap;
    private SharedPreferences sharedPreferences;
    private RefreshLayout refreshLayout;
    /**
     * refreshType true means the next response replaces mList and rebuilds the adapter, while
     * false appends; mIsRefreshing is set by initRefresh and cleared when a store request returns.
     */
    private boolean refreshType, mIsRefreshing;
    /**
     * page is sent as pageNum; addListSize holds the rows added by the last non-empty response,
     * and the load-more listener stops requesting once it drops below the page size of 10.
     */
    private int page, oldListSize, newListSize, addListSize,canteenBusinessType;
    private WaitDialog mWaitDialog;
    private RecyclerView stores_list_rv;
    private StoreListAdapter mStoreListAdapter;
    /**
     * Shared with StoreListAdapter by reference; it is cleared in place and never replaced, so the
     * adapter and the item click handler always read the same rows.
     */
    private List<StoreListBean.DataBean> mList = new ArrayList<>();

    private List<BannerListBean.DataBean> mBannerList;
    private List<CycleImgBean> cycleList;
    /**
     * Resets to replace mode on page 1, sends the first request and then registers the load-more
     * listener, which replaces any listener set by an earlier call.
     */
    private void initRefresh() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        initStoreListData();
        refreshLayout.resetNoMoreData();
        // Load-more waits 1000 ms, switches to append mode and requests the next page only when
        // the last response filled a whole page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> refreshLayout.getLayout().postDelayed(() -> {
            refreshType = false;
            // Example: the first response returns 7 stores, so addListSize is 7 and the next
            // pull-up only ends the animation without sending a request.
            if (addListSize < 10) {
                refreshLayout.finishLoadMore();
                return;
            } else {
                initStoreListData();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();
            }

        }, 1000));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads up to 10 canteens for the school and business type through UtilsOKHttp1, then fills
     * the picker with their names.
     */
    private void doSearchCanteenList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", 1);
        map.put("businessType", canteenBusinessType);
        map.put("pageSize", 10);
        map.put("schoolId", Key.schoolId);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/canteen/list", map,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String resData) {
                        super.onSuccess(resData);
                        Map responseMap = Utils.getResponseMap(resData);
                        if (getCode(responseMap) == 200) {
                            // Replaces list with the server data; a non-200 code leaves the
                            // earlier list and listName unchanged.
                            list = (List) responseMap.get("data");
                            if (list != null && !list.isEmpty()) {
                                Map map = new HashMap<>();
                                map.put("canteenId","");
                                map.put("name", "全部食堂");
                                // Inserting at 0 keeps picker index i and list.get(i) pointing at
                                // the same canteen, which initPickerView relies on.
                                list.add(0,map);
                                listName = new ArrayList<>();
                                for (Map item : list) {
                                    listName.add(getText(item, "name"));
                                }
                            }
                        }
                        // This sits outside the code check, so a failed request still loads any
                        // earlier names into the picker.
                        if (listName != null){
                            pickerView.setPicker(listName);
                        }
                    }
                }).setType(OKTask.TYPE_FOODS));
    }

    @Override
    public void initView() {
        super.initView();
        // Falls back to 1 when the intent has no canteenBusinessType, which enables the canteen
        // picker and the bottom tabs.
        canteenBusinessType = getIntent().getIntExtra("canteenBusinessType",1);
        scrollViewFlag = 0;
        mealAssistFlag = true;//是否劝说开通校园美食
        mWaitDialog = new WaitDialog(this);
        radioCheck = "";
        // Inflated without a parent and handed to setLeftView below; tvCanteen lives in this title
        // view, not in the activity layout.
        View leftView = LayoutInflater.from(this).inflate(R.layout.left_canteen_title, null);
        tvCanteen = leftView.findViewById(R.id.tvCanteen);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        //返回顶部
        ivReturnTop = findViewById(R.id.ivReturnTop);
        // Expands the app bar and jumps the list to row 0 in one step, then hides itself; the
        // scroll listener shows it again later.
        ivReturnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarLayout.setExpanded(true, true);
                ivReturnTop.setVisibility(View.GONE);
                scrollViewFlag = 0;
                // The cast throws if the list's layout manager is not a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) stores_list_rv.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        llList = findViewById(R.id.llList);
        llMealAssist = findViewById(R.id.llMealAssist);
        tvMealAssist = findViewById(R.id.tvMealAssist);
        proMealAssist = findViewById(R.id.proMealAssist);
        tvProgress = findViewById(R.id.tvProgress);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvSchoolName.setText(Key.schoolName);
        btnMeal = findViewById(R.id.btnMeal);
        btnInvite = findViewById(R.id.btnInvite);
        tvEmpty = findViewById(R.id.tvEmpty);
        ivEmpty = findViewById(R.id.ivEmpty);
        llBottom = findViewById(R.id.llBottom);
        // The delivery-mode tabs are shown only for business type 1, and every later visibility
        // change repeats this rule.
        llBottom.setVisibility(canteenBusinessType == 1 ? View.VISIBLE: View.GONE);
        // Each tab sets radioCheck, bolds only its own button, then restarts the list from page 1
        // with the new filter.
        llBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                switch (checkedId) {
                    case R.id.tvIndex1:
                        radioCheck = "";
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex1)).setTextAppearance(R.style.txt_bold);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex2)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex3)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex4)).setTextAppearance(R.style.txt_normal);
                        break;
                    case R.id.tvIndex2:
                        radioCheck = "1";
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex1)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex2)).setTextAppearance(R.style.txt_bold);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex3)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex4)).setTextAppearance(R.style.txt_normal);
                        break;
                    case R.id.tvIndex3:
                        radioCheck = "2";
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex1)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex2)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex3)).setTextAppearance(R.style.txt_bold);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex4)).setTextAppearance(R.style.txt_normal);
                        break;
                    case R.id.tvIndex4:
                        radioCheck = "3";
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex1)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex2)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex3)).setTextAppearance(R.style.txt_normal);
                        ((RadioButton) radioGroup.findViewById(R.id.tvIndex4)).setTextAppearance(R.style.txt_bold);
                        break;
                }
                // Ends a refresh animation that is still running, because initRefresh starts a new
                // request at once.
                if (mIsRefreshing) {
                    refreshLayout.finishRefresh();
                }
                refreshType = true;
                refreshLayout.resetNoMoreData();
                // initRefresh clears mList and requests page 1, so the list shows only rows that
                // match the new filter.
                initRefresh();
            }
        });


        // Routes tvCanteen taps to onClick below, where they open the canteen picker.
        setOnClickListener(new View[]{tvCanteen});
        setLeftView(leftView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The "Cookie" preferences are where onActivityResult stores the chosen school.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        tvTitle.setTextColor(getColor(R.color.colorWhite));//设置标题颜色
        setLeftImg(R.mipmap.back_white);
        setTopBg(R.mipmap.store_list_top_bg);
        setRightImg(R.mipmap.search_white);///右侧搜索图标
        banner = findViewById(R.id.stores_list_banner);
        stores_list_rv = findViewById(R.id.stores_list_rv);
        // Reads the first attached child when the scroll state changes and maps it to its adapter
        // position.
        stores_list_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) stores_list_rv.getLayoutManager();
                View topView = layoutManager.getChildAt(0);
                if (topView != null) {
                    //记录第一个可见项的位置
                    scrollViewFlag = layoutManager.getPosition(topView);
                    // Example: when the first visible row is at position 6 the return-to-top
                    // button appears, and at position 5 or less it hides.
                    if (scrollViewFlag > 5) {
                        ivReturnTop.setVisibility(View.VISIBLE);
                    } else {
                        ivReturnTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        //如果校园ID为空
        if (StringUtils.isEmpty(Key.schoolId)) {
            // With no school chosen, this opens the school picker with request code 100; the list,
            // banner, canteen and popup requests do not run on this path.
            Intent intent = new Intent(this, ActSchoolList.class);
            startActivityForResult(intent, 100);
        } else {
            // Starts the refresh animation; the listener below runs initRefresh, which resets to
            // page 1 on every pull-down.
            refreshLayout.autoRefresh(); //自动加载数据
            refreshLayout.resetNoMoreData();
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    refreshType = true;
                    initRefresh();
                    refreshlayout.resetNoMoreData();
                }
            });
            initBanner();
            // Type 1 gets the canteen picker and an empty title; any other type hides the picker
            // and shows a fixed title.
            if (canteenBusinessType == 1){
                tvCanteen.setVisibility(View.VISIBLE);
                setTitle("");
                initPickerView();
                doSearchCanteenList();
            }else{
                tvCanteen.setVisibility(View.GONE);
                setTitle("闪店");
            }
            // Asks the server for a popup once per screen open; getPopup decides whether to show
            // it.
            getPopup();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stores_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivRight:
                Intent intent = ActSearchOrder.getIntent(activity, 0);
                startActivity(intent);
                break;
            case R.id.tvCanteen:
                // listName is null until doSearchCanteenList succeeds, and pickerView is only
                // built for type 1, where tvCanteen is visible.
                if (listName != null) {
                    pickerView.show();
                }
                break;
            default:
                break;
        }
    }




    /**
     * Builds the picker once, so repeated calls reuse the same instance and its confirm callback.
     */
    private void initPickerView() {
        if (pickerView == null) {
            // On confirm, options1 indexes both listName and list, so the label and canteenId
            // always come from the same canteen.
            pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                canteenName = listName.get(options1);
                // Choosing index 0 gives an empty canteenId, so initStoreListData leaves the
                // canteen filter out.
                canteenId = getText(list.get(options1),"canteenId");
                tvCanteen.setText(canteenName);
                // Uses replace mode on page 1 so rows from the earlier canteen are dropped before
                // the new results come in.
                refreshType = true;
                page = 1;
                initStoreListData();
                refreshLayout.resetNoMoreData();
            }).setDecorView(findViewById(R.id.home_root_view))
                    .setTitleText("选择食堂")
                    .setTitleSize(20)
                    .setTitleColor(getResources().getColor(R.color.colorBlue))
                    .setCancelText("取消")
                    .setCancelColor(getResources().getColor(R.color.colorBlue))
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.colorBlue))
                    .setContentTextSize(20)
                    .setTextColorCenter(getResources().getColor(R.color.colorBlue))
                    .setLineSpacingMultiplier(1.8f)
                    .setDividerColor(getResources().getColor(R.color.font_hint))
                    .setSelectOptions(0).build();
        }
    }

    /**
     * Shows the wait dialog, prepares mList for replace or append, and posts the filters to
     * /shop/list. Every return path of the callback dismisses the dialog and ends the refresh.
     */
    private void initStoreListData() {
        mWaitDialog.show();
        try {
            // Clears at once on refresh so the old rows vanish before the response arrives; the
            // adapter is notified so it does not show rows that are gone.
            if (refreshType && mList != null) {//如果是刷新数据，需要清理掉集合
                mList.clear();
                if (mStoreListAdapter != null) {
                    mStoreListAdapter.notifyDataSetChanged();
                }
                oldListSize = 0;
            } else {
                // Records the current size so the response handler can work out how many rows it
                // added.
                oldListSize = mList.size();//否则记录当前数据长度
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("schoolId", Key.schoolId);
            map.put("pageNum", page + "");
            // canteenId is null until a canteen is picked and empty for the all-canteens entry;
            // both cases skip the parameter.
            if (!TextUtils.isEmpty(canteenId)){
                map.put("canteenId",canteenId);
            }
            if (!StringUtils.isEmpty(radioCheck)) {
                map.put("deliveryMode", radioCheck);
            }
            // Type 1 sends "1" and every other type sends "11".
            map.put("canteenBusinessType",canteenBusinessType == 1 ? "1" :"11");
            map.put("pageSize", "10");
            UtilsOKHttp.getInstance(this).post("/shop/list", map, new OKCallbackImp() {
                @Override
                public void onSuccess(String s) {
                    Log.i("tyy", "StoreList  " + s);
                    // Parses the whole response into StoreListBean before checking the code.
                    StoreListBean listBean = new Gson().fromJson(s, StoreListBean.class);
                    if (listBean.getCode() == 200) {
                        // After the first 200 response, later failures show the empty views
                        // instead of the assist panel.
                        mealAssistFlag = false;
                        if (listBean.getCount() > 0) {
                            ivEmpty.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.GONE);
                            llBottom.setVisibility(canteenBusinessType == 1 ? View.VISIBLE:View.GONE);
                            llList.setVisibility(View.VISIBLE);
                            llMealAssist.setVisibility(View.GONE);
                            // Checked again when the response arrives so a replace-mode page
                            // always starts from an empty list, whatever was added while the
                            // request was pending.
                            if (refreshType && mList != null) {//如果是刷新数据，需要清理掉集合
                                mList.clear();
                                oldListSize = 0;
                            } else {
                                oldListSize = mList.size();//否则记录当前数据长度
                            }
                            for (StoreListBean.DataBean dataBean : listBean.getData()) {
                                mList.add(dataBean);
                            }
                            if (mStoreListAdapter != null) {
                                mStoreListAdapter.notifyDataSetChanged();
                            }
                            newListSize = mList.size();
                            // Example: 10 rows were held and 10 arrive, so oldListSize is 10,
                            // newListSize 20 and addListSize 10, and load-more keeps going; if
                            // only 4 arrive, the next pull-up stops.
                            addListSize = newListSize - oldListSize;
                            // Replace mode creates a new adapter over the same mList and sets the
                            // layout manager; append mode needs the adapter from an earlier
                            // replace-mode response and only notifies it.
                            if (refreshType) {
                                mStoreListAdapter = new StoreListAdapter(StoresListActivity.this, mList);
                                stores_list_rv.setLayoutManager(Utils.getLinearLayoutManagerV(StoresListActivity.this));
                                mStoreListAdapter.setItemClikListener(new StoreListAdapter.OnItemClikListener() {
                                    @Override
                                    public void onItemClik(View view, int position) {
                                        //门店选择
                                        Intent intent = new Intent(StoresListActivity.this, StoreDetailsActivity.class);
                                        // Reads the tapped row from mList by position, so mList
                                        // must stay aligned with the adapter's rows.
                                        intent.putExtra("shopId", mList.get(position).getShopId());
                                        intent.putExtra("businessTime", mList.get(position).getBusinessTime());
                                        intent.putExtra("canteenBusinessType", canteenBusinessType);
                                        intent.putExtra("bgicon", mList.get(position).getBgicon());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onItemLongClik(View view, int position) {

                                    }
                                });
                                stores_list_rv.setAdapter(mStoreListAdapter);
                            } else {
                                // The new rows start at index mList.size() - addListSize, which is
                                // the old size.
                                mStoreListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                                mStoreListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                            }
                            // Adds 10 to page after each non-empty response, so a request sent
                            // with page 1 is followed by one sent with page 11.
                            page += 10;
                        } else {
                            // An empty result shows the empty views only when a delivery filter is
                            // set; with no filter the screen is left as it was.
                            if (!StringUtils.isEmpty(radioCheck)) {
                                ivEmpty.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Once a 200 response has been seen, a failing code shows the empty views
                        // and keeps the list hidden.
                        if (!mealAssistFlag) {
                            ivEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(canteenBusinessType == 1 ? View.VISIBLE:View.GONE);
                            llList.setVisibility(View.GONE);
                            llMealAssist.setVisibility(View.GONE);
                        } else {
                            ivEmpty.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.GONE);
                            llBottom.setVisibility(View.GONE);
                            llList.setVisibility(View.GONE);
                            // The panel text prefix depends on the business type: one for type 1
                            // and another for all other types.
                            tvMealAssist.setText((canteenBusinessType == 1 ? "校园美食" :"闪电")+"尚未开通，一起助力开通吧");
                            llMealAssist.setVisibility(View.VISIBLE);
                            loadMealAssist("1");
                        }
                    }
                    // Runs after every code path, so the refresh animation and wait dialog never
                    // stay up after a response.
                    refreshLayout.finishRefresh();
                    mIsRefreshing = false;
                    mWaitDialog.dismiss();
                }

                @Override
                public void onFail(String s) {
                    super.onFail(s);
                    refreshLayout.finishRefresh();
                    mIsRefreshing = false;
                    mWaitDialog.dismiss();
                    toast(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mWaitDialog.dismiss();
        }
    }

    /**
     * Requests up to 10 banner entries, with type "2" for business type 1 and "16" otherwise. On
     * code 200 it binds them to the banner; any other code hides it.
     */
    private void initBanner() {
        mBannerList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", canteenBusinessType == 1 ? "2" :"16");
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(this).post("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Log.i("tyy", s);
                BannerListBean listBean = new Gson().fromJson(s, BannerListBean.class);
                if (listBean.getCode() == 200) {
                    banner.setVisibility(View.VISIBLE);
                    for (BannerListBean.DataBean dataBean : listBean.getData()) {
                        // Each call starts with a new mBannerList, so the click handler's
                        // positions index only the current response.
                        mBannerList.add(dataBean);
                    }
                    banner.setAdapter(new MyBannerAdapter(StoresListActivity.this, mBannerList));
                    banner.setIndicator(new CircleIndicator(StoresListActivity.this));
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Opens the trimmed link of the tapped entry through
                            // Utils.doGoInitClick; entries with an empty link do nothing.
                            if (!StringUtils.isEmpty(mBannerList.get(position).getLink())) {
                                Utils.doGoInitClick(StoresListActivity.this, mBannerList.get(position).getLink().trim());
                            }
                        }
                    });
                } else {
                    banner.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Posts the account, school and action with Key.cookie. On code 200 it shows the progress and
     * binds the assist button; on code 30000 it shows the server message and marks the button as
     * done.
     */
    private void loadMealAssist(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("schoolId", Key.schoolId);
        map.put("action", action);//1是详情，2是助力
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/schoolMealAssist/assist", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onProcess(int i) {

            }

            @Override
            public void onSuccess(String s) {
                JsonParser jsonParser = new JsonParser();
                JsonObject element = jsonParser.parse(s).getAsJsonObject();
                if (element.get("code").getAsInt() == 200) {
                    // Example: a progress of 37 sets the bar to 37, and the text shows the same
                    // value as a double, "37.0".
                    proMealAssist.setProgress(element.get("data").getAsJsonObject().get("progress").getAsInt());
                    tvProgress.setText("当前助力进度" + element.get("data").getAsJsonObject().get("progress").getAsDouble() + "%");
                    // Only action "2" changes the button to its done look and confirms it, so the
                    // initial "1" load leaves the button active.
                    if (action.equals("2")) {
                        btnMeal.setText("已助力");
                        btnMeal.setBackground(getDrawable(R.mipmap.meal_assist_off));
                        toast("助力成功");
                    }
                    // Bound again on every 200 response; logged-in users send action "2", while
                    // others get Key.isNeedLogin set and LoginActivity opened.
                    btnMeal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtils.isEmpty(Key.accountId)) {
                                loadMealAssist("2");
                            } else {
                                //到登录界面
                                Intent intent = new Intent(StoresListActivity.this, LoginActivity.class);
                                Key.isNeedLogin = true;
                                startActivity(intent);
                            }
                        }
                    });
                } else if (element.get("code").getAsInt() == 30000) {
                    toast(element.get("msg").getAsString());
                    btnMeal.setText("已助力");
                    btnMeal.setBackground(getDrawable(R.mipmap.meal_assist_off));
                }
                // The invite button is bound after every successful response, whatever the code.
                btnInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeChatShareUtils.shareSmall(fm, WeChatShareUtils.TYPE_SMALL_HOME, "", "", "校园生活 校源汇", "", "", true);
                    }
                });
            }

            @Override
            public void onFail(String s) {

            }
        });
    }


    //弹出框
    private void getPopup() {
        // Asks for popups of type "2" for this school, sending "0" as accountId when no one is
        // logged in. Only the first entry of the data list is used.
        HashMap<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(Key.accountId)) {
            map.put("accountId", Key.accountId);
        } else {
            map.put("accountId", "0");
        }
        map.put("type", "2"); //类型，2美食首页
        map.put("schoolId", Key.schoolId); //学校ID
        UtilsOKHttp.getInstance(this).post("/activity/popup/getPopup", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onProcess(int i) {

            }

            @Override
            public void onSuccess(String s) {
                Map responseMap = Utils.getResponseMap(s);
                if (Utils.getInt(responseMap, "code") == 200) {
                    List dataList = (List) responseMap.get("data");
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }
                    Map data = (Map) dataList.get(0);
                    // Ids of popups already shown are kept in preferences as one string, with a
                    // comma after each id.
                    Key.PopupFoodsID = UPreferenceConfig.getString("PopupFoodsID", "");
                    // Example: stored "5,12," and popupId "12" show nothing, while popupId "7"
                    // saves "5,12,7," and shows the dialog.
                    if (Key.PopupFoodsID.contains(getText(data, "popupId"))) {
                    } else {
                        // The id is saved before the dialog opens, so the popup will not appear
                        // again even if it is closed without a tap.
                        Key.PopupFoodsID = Key.PopupFoodsID + getText(data, "popupId") + ",";
                        UPreferenceConfig.putString("PopupFoodsID", Key.PopupFoodsID);
                        FrgPopupDialog.newInstance(getText(data, "imgAddress"), new FrgPopupDialog.DialogBtnClickListener() {
                                    @Override
                                    public void onJumpLink(View v) {
                                        // The jump runs only when the popup's image address is
                                        // non-empty, and it opens the popup's link.
                                        if (!StringUtils.isEmpty(getText(data, "imgAddress"))) {
                                            Utils.doGoInitClick(StoresListActivity.this, getText(data, "link"));
                                        }
                                    }

                                    @Override
                                    public void onClose(View v) {
                                    }
                                })
                                .show(fm, "tag");
                    }
                }
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * Uses reflection to read the mSearchPlate field of the SearchView's runtime class and make
     * its background transparent. If the field is missing or cannot be read, it prints the stack
     * trace and changes nothing.
     */
    private void setUnderLinetransparent(SearchView searchView) {
        try {
            //获取搜索框的underline并使其失效
            Field field = searchView.getClass().getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View v = (View) field.get(searchView);
            v.setBackgroundColor(Color.TRANSPARENT);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            localSchoolMap = (Map) data.getSerializableExtra("data");
            // Without a "data" map nothing is stored and the Key values stay as they were.
            if (localSchoolMap == null) {
                return;
            }
            // Copies the location fields into Key for the running process and into
            // UPreferenceConfig so they last between sessions.
            Key.city = getText(localSchoolMap, "city");
            Key.province = getText(localSchoolMap, "province");
            Key.address = getText(localSchoolMap, "address");
            UPreferenceConfig.put("city", Key.city);
            UPreferenceConfig.put("province", Key.province);
            UPreferenceConfig.put("address", Key.address);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // String.valueOf turns a missing schoolId or name into "null", which is then stored as
            // text.
            edit.putString("location_schoolId", String.valueOf(localSchoolMap.get("schoolId")));
            edit.putString("location_schoolName", String.valueOf(localSchoolMap.get("name")));
            // commit writes synchronously on the main thread, so the values are saved before this
            // method returns.
            edit.commit();
            // The picker has set Key.schoolId, so the screen is built again and this time loads
            // the school's list, banner and canteens.
            recreate();
        } else if (requestCode == 100) {
            finish();
        }
    }


    @Override
    public void OnBannerClick(Object data, int position) {
        Log.i("tyy", "你点了第" + position + "张轮播图");
    }
}
