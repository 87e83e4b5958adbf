/*
 * Shows the mall's invite-assist campaign. An activity-page request fills in the rule text,
 * background image, share data and date range. A second request then loads the user's invite
 * records and builds one goods tab per reward. doSearch runs on every resume and on
 * pull-to-refresh, and it must succeed before the paging buttons can use the startTime and endTime
 * it stores. The record count from loadRecord is shown in the header and passed to every goods
 * page, while the share button posts a WeChat mini-program card built from the stored share
 * fields.
 */
package com.mirelor.schoolhui.fragment.mallaskihelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.InviteRegisterRecordListBean;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城-邀请助力活动界面
 *
 */
public class FrgMallAskingHelp extends BaseFragment {

    TextView asking_help_record_tv;

    RelativeLayout llActivityPage, rlRecord;

    TextView tvDownPage, tvUpPage, tvShare;

    TextView tvEmpty, tvRecordNone;

    WaitDialog mWaitDialog;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private MyPagerAdapter adapter;

    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();

    private RefreshLayout refreshLayout;
    private ClassicsHeader refreshLayout_head;

    /**
     * Date range of the first column from the activity page; loadRecord uses it whenever it is
     * passed empty dates, as the paging buttons always do.
     */
    private String startTime;
    private String endTime;
    ImageView rlBackgroundImage;
    private WebView webView;
    /**
     * Share fields start empty so that, until doSearch fills shareIcon, onClick falls back to the
     * bundled thumbnail.
     */
    private String shareName = "";
    private String shareSummary = "";
    private String shareIcon = "";
    /**
     * Invite record count from the last successful record response; it is compared against page to
     * gate the next-page button and is passed to every goods tab.
     */
    private int recordTotal;
    RecyclerView recyclerViewRecord;
    private AdAskingInvite mAdAskingInvite;
    /**
     * Sent as pageNum; it starts at 1, moves by 5 per paging click and is never reset, so a resume
     * or refresh reloads the last page shown.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_mall_asking_help;
    }

    @Override
    protected void initView() {
        super.initView();
        mWaitDialog = new WaitDialog(act);
        setTitle("邀请助力活动");
        setLeftImg(R.mipmap.back_black);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout_head = findViewById(R.id.refreshLayout_head);
        refreshLayout_head.setEnableLastTime(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.resetNoMoreData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doSearch();
                // finishRefresh runs right after the request starts, so the header closes without
                // waiting for the response.
                refreshLayout.finishRefresh();
            }
        });

        webView = findViewById(R.id.webView);
        recyclerViewRecord = findViewById(R.id.recyclerViewRecord);
        asking_help_record_tv = findViewById(R.id.asking_help_record_tv);
        tvUpPage = findViewById(R.id.tvUpPage);
        tvDownPage = findViewById(R.id.tvDownPage);
        tvShare = findViewById(R.id.tvShare);
        tvRecordNone = findViewById(R.id.tvRecordNone);
        rlRecord = findViewById(R.id.rlRecord);
        llActivityPage = findViewById(R.id.llActivityPage);
        tvEmpty = findViewById(R.id.tvEmpty);
        rlBackgroundImage = findViewById(R.id.rlBackgroundImage);

        setOnClickListener(new View[]{tvUpPage, tvDownPage, tvShare});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns, so campaign data and the login-dependent record
        // count are refreshed after LoginActivity closes.
        doSearch();
    }

    private void initTabs() {
        viewPager.setAdapter(adapter);
        // Keeps up to eight pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(8);
        // Converts 16dp to pixels for the gap between pages.
        viewPager.setPageMargin(ScreenUtils.dp2px(act, 16));

        // Asks for another layout pass 100 ms later, after the adapter and the tab setup below
        // have run.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.requestLayout();
            }
        }, 100);

        tabLayout.setupWithViewPager(viewPager);
        // The first child of TabLayout is the strip holding the tab views; weight 1 on each splits
        // the width equally, and the gravity centers them.
        final LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getChildAt(i).getLayoutParams();
            layoutParams.weight = 1;
        }
    }

    private void doSearch() {
        Map<String, String> params = new HashMap<>();
        post("/inviteAssistActivity/inviteAssistActivityPage", params, OKTask.TYPE_GOODS, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mWaitDialog.show();
                Map map = Utils.getResponseMap(response);
                if (getCode(map) == 200) {
                    mWaitDialog.dismiss();
                    tvEmpty.setVisibility(View.GONE);
                    llActivityPage.setVisibility(View.VISIBLE);

                    List<Map> dataList = (List<Map>) map.get("data");
                    // No parameters are sent, and only the first entry of the data list is read.
                    Map map1 = dataList.get(0);

                    Utils.showWebText(webView, getText(map1, "ruleContent"));
                    // A transparent color and zero background alpha let the background image show
                    // through the rule text.
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.getBackground().setAlpha(0);
                    RequestOptions options = new RequestOptions()
                            .placeholder(null)
                            .error(null);
                    // Null placeholder and error drawables leave the image empty while loading and
                    // on failure.
                    Glide.with(act).load(getText(map1, "bgIcon")).apply(options).into(rlBackgroundImage);

                    List<Map> inviteAssistColumnList = (List<Map>) map1.get("inviteAssistColumnList");
                    if (inviteAssistColumnList != null && !inviteAssistColumnList.isEmpty()) {
                        // Only the first column's dates are kept as the range for record queries.
                        startTime = getText(inviteAssistColumnList.get(0), "startDate");
                        endTime = getText(inviteAssistColumnList.get(0), "endDate");

                        shareIcon = getText(map1, "shareIcon");
                        shareName = getText(map1, "shareName");
                        shareSummary = getText(map1, "shareSummary");

                        // Empty dates make loadRecord use the startTime and endTime just set, and
                        // an empty direction leaves page unchanged.
                        loadRecord(startTime, endTime, inviteAssistColumnList, "");
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                        llActivityPage.setVisibility(View.GONE);
                    }
                } else {
                    mWaitDialog.dismiss();
                    // Code 30002 shows the empty view; any other non-200 code leaves the views as
                    // they were.
                    if (getCode(map) == 30002) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        llActivityPage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // ivRight falls through to the share branch, so both start the same share.
            case R.id.ivRight:
            case R.id.tvShare:
                // Without an account id the user is sent to login with Key.isNeedLogin set, and
                // nothing is shared.
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // 分享到小程序
                    new Thread(() -> {
                        // 获取资源封面图片
                        Bitmap bmp = TextUtils.isEmpty(shareIcon)
                                ? Bitmap.createScaledBitmap(BitmapFactory.decodeResource(act.getResources(), R.mipmap.applet_thumb), 150, 150, true)
                                : BitmapUtil.getUrlBitmap(shareIcon);
                        // The bitmap above is either fetched from shareIcon or the bundled
                        // thumbnail scaled to 150x150; everything runs on a new thread so fetching
                        // the icon stays off the UI thread.
                        String webUrl = WeChatShareUtils.getSmallPage(WeChatShareUtils.TYPE_ASKING_HELP);
                        // The same mini-program URL is passed for both link arguments, and the
                        // bitmap is converted to bytes for the card thumbnail.
                        WeChatShareUtils.shareSmall(act, shareName, shareSummary, webUrl, webUrl,
                                BitmapUtil.Bitmap2Bytes(bmp));
                    }).start();
                }
                break;

            case R.id.tvDownPage:
                // 下一页点击
                if (page >= recordTotal) {
                    // Example: with 12 records, page goes 1, 6, 11, 16; at 16 page is not below
                    // 12, so this toast shows instead of a request.
                    toast("下一页无数据");
                    return;
                } else {
                    loadRecord("", "", null, "down");
                }
                break;
            case R.id.tvUpPage:
                // 上一页点击
                if (page <= 1) {
                    toast("上一页无数据");
                    return;
                } else {
                    // From page 6 an up click returns to 1; at 1 the toast above blocks further
                    // steps.
                    loadRecord("", "", null, "up");
                }
                break;
        }
    }

    // 加载记录
    private void loadRecord(String startDate, String endDate, List<Map> inviteAssistColumnList, String clickUpDown) {
        Map<String, String> params = new HashMap<>();
        params.put("inviteType", Key.inviterole + "");
        // Empty dates fall back to the stored startTime and endTime, which is how the paging calls
        // reuse the campaign range.
        if (!StringUtils.isEmpty(startDate)) {
            params.put("startDate", startDate);
        } else {
            params.put("startDate", startTime);
        }
        if (!StringUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        } else {
            params.put("endDate", endTime);
        }
        params.put("inviteAccountId", Key.accountId);

        // 上一页、下一页判断
        if (clickUpDown.equals("up")) {
            // page is moved before the request is sent, and the callback moves it back if the
            // server answers with a non-200 code.
            page -= 5;
        } else if (clickUpDown.equals("down")) {
            page += 5;
        }

        params.put("pageNum", page + "");
        // Fixed page size of 5 rows per request.
        params.put("pageSize", "5");
        UtilsOKHttp.getInstance(act).post("/activity/inviteRegisterRecord/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                InviteRegisterRecordListBean inviteRegisterRecordListBean = new Gson().fromJson(response, InviteRegisterRecordListBean.class);
                // Logged-out users get a zero count and the empty message instead of the server's
                // numbers, although the request is still sent.
                if (!StringUtils.isEmpty(Key.accountId)) {
                    if (inviteRegisterRecordListBean.getCode() == 200) {
                        recordTotal = inviteRegisterRecordListBean.getCount();
                        // The next-page button hides once page exceeds the total, for example page
                        // 16 with 12 records.
                        tvDownPage.setVisibility(recordTotal - page < 0 ? View.GONE : View.VISIBLE);
                        asking_help_record_tv.setText("邀请好友人数（" + recordTotal + "）");
                        rlRecord.setVisibility(recordTotal <= 0 ? View.GONE : View.VISIBLE);
                        tvRecordNone.setVisibility(recordTotal <= 0 ? View.VISIBLE : View.GONE);
                        List<InviteRegisterRecordListBean.DataBean> recordList = inviteRegisterRecordListBean.getData();
                        // A new adapter and layout manager are set on every response, replacing
                        // the previous page's rows.
                        mAdAskingInvite = new AdAskingInvite(act, recordList);
                        recyclerViewRecord.setLayoutManager(Utils.getLinearLayoutManagerV(act));
                        recyclerViewRecord.setAdapter(mAdAskingInvite);
                        // 屏蔽滑动
                        recyclerViewRecord.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Returning true consumes each event before RecyclerView's own
                                // onTouchEvent, which performs the scrolling.
                                return true;
                            }
                        });
                    } else {
                        // Undoes the page step taken before the request, so page stays at the last
                        // page that loaded.
                        if (clickUpDown.equals("up")) {
                            page += 5;
                        } else if (clickUpDown.equals("down")) {
                            page -= 5;
                        }
                    }
                } else {
                    rlRecord.setVisibility(View.GONE);
                    asking_help_record_tv.setText("邀请好友人数（0）");
                    tvRecordNone.setVisibility(View.VISIBLE);
                }

                // Tabs are rebuilt only when doSearch supplied the column list; the lists are
                // cleared first so a refresh does not append duplicate tabs.
                if (inviteAssistColumnList != null && inviteAssistColumnList.size() > 0) {
                    // 清空集合
                    listTabs.clear();
                    listFrgs.clear();

                    for (Map map : inviteAssistColumnList) {
                        List<Map> inviteAssistRewardList = (List<Map>) map.get("inviteAssistRewardList");
                        // Each reward becomes its own tab, so a column with three rewards gives
                        // three tabs with the same start-time label.
                        for (Map m : inviteAssistRewardList) {
                            // 取开始时间中的时:分
                            String hour = getText(map, "startDate").substring(11, 16);
                            listTabs.add(hour + "\n" + " 正在疯抢");
                            // recordTotal here is the count set earlier in this callback, or its
                            // previous value when the record request was skipped or failed.
                            listFrgs.add(FrgAskingHelpGoodsList.newInstance(m, recordTotal));
                        }
                    }
                    // A fresh adapter is built around the new lists and then attached by initTabs.
                    adapter = new MyPagerAdapter(fm, listTabs, listFrgs, true);
                    initTabs();
                } else if (StringUtils.isEmpty(clickUpDown)) {
                    rlRecord.setVisibility(View.GONE);
                    asking_help_record_tv.setText("邀请好友人数（0）");
                    tvRecordNone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
