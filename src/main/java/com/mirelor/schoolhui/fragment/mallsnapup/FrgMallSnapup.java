/*
 * Shows a limited-time sale page whose tabs are time slots, each backed by an FrgSnapUpList.
 * doSearch posts the account id, and its callback turns the first returned activity's column list
 * into tab labels and fragments, then initTabs binds them to the pager. The refresh header, the
 * screen start and an hourly timer all call doSearch again. onResume reads a remote server clock
 * on a background thread and starts a one-second Timer that advances that clock locally, and
 * onPause cancels it. The share button builds a thumbnail off the main thread and sends it with
 * the share fields that doSearch stored.
 */
package com.mirelor.schoolhui.fragment.mallsnapup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//商城抢购
public class FrgMallSnapup extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private RefreshLayout refreshLayout;
    private ClassicsHeader refreshLayout_head;

    //分享标题
    private String shareName = "";
    //分享描述
    private String shareSummary = "";
    //分享背景图url
    private String shareIcon = "";

    /**
     * Replaced with a new instance after each successful doSearch that has columns; initTabs reads
     * it, so it must be assigned first.
     */
    private MyPagerAdapter adapter;

    // 数据集
    private DateFormat formatter = new SimpleDateFormat("mm:ss");
    /**
     * Parallel lists: the entry at index i in listTabs is the tab title for the fragment at index
     * i in listFrgs.
     */
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_mall_snap_up;
    }

    @Override
    protected void initView() {
        super.initView();
        setTopBgColor(R.color.mallIconRed);
        setLineVisible(false);
        setRightImg(R.mipmap.share_white_40);
        setLeftImg(R.mipmap.back_white);
        setTitleTextColorRes(R.color.colorWhite);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout_head = (ClassicsHeader) findViewById(R.id.refreshLayout_head);
        // Hides the last-refresh timestamp in the pull header.
        refreshLayout_head.setEnableLastTime(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.resetNoMoreData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                doSearch();
                // Ends the refresh animation as soon as the request is sent, not when its response
                // arrives.
                refreshlayout.finishRefresh();
            }
        });
        doSearch();
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        // setupWithViewPager rebuilds the tabs from the adapter, which clears any custom views set
        // on the previous tabs.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Child 0 of a TabLayout is the strip that holds the tab views; centring it and giving
        // every tab weight 1 spreads the tabs evenly.
        LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);
        llTab.setGravity(Gravity.CENTER);
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            LinearLayout.LayoutParams childLp = (LinearLayout.LayoutParams) child.getLayoutParams();
            childLp.weight = 1;
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }
        });
        // The selection listener fires only on later changes, so the initial styles are set by
        // hand: tab 0 bold and the rest normal, matching the pager's starting page.
        if (listTabs != null && listTabs.size() > 0) {
            for (int i = 0; i < listTabs.size(); i++) {
                if (i == 0) {
                    changeTabTextView(tabLayout.getTabAt(i), true);
                } else {
                    changeTabTextView(tabLayout.getTabAt(i), false);
                }
            }
        }
    }

    /* 修改tabLayout提供的tab view */
    public void changeTabTextView(TabLayout.Tab tab, boolean isSelected) {
        // The custom view is inflated only once per tab and reused on later calls; the layout's
        // root must be a TextView for the cast below to work.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.design_layout_tab_text);
        }
        TextView tabTextView = (TextView) tab.getCustomView();
        tabTextView.setText(tab.getText());
        // Selection is shown only by swapping between the bold and the normal text appearance.
        tabTextView.setTextAppearance(act, isSelected ? R.style.TabLayoutBoldTextSizeSnapUp : R.style.TabLayoutNormalTextSizeSnapUp);
    }

    private void doSearch() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        post("/limitedtimeActivity/limitedtimeActivityPage", params, OKTask.TYPE_GOODS, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    // Only the first element of data is used; each column in its
                    // limitedtimeColumnList becomes one tab.
                    List<Map> dataList = (List<Map>) map.get("data");
                    if (dataList.isEmpty()) {
                        return;
                    }
                    Map data = dataList.get(0);
                    setTitle(getText(data, "name"));

                    List<Map> limitedtimeColumnList = (List<Map>) data.get("limitedtimeColumnList");

                    // The share fields come from the top level of the response, not from data, and
                    // are read before the empty-column check, so they update even when no tabs are
                    // built.
                    shareIcon = getText(map, "shareIcon");
                    shareName = getText(map, "shareName");
                    shareSummary = getText(map, "shareSummary");

                    // With no columns, the method returns without touching the lists or the
                    // adapter, so the tabs from the previous load stay on screen.
                    if (null == limitedtimeColumnList || limitedtimeColumnList.isEmpty()) {
                        return;
                    }

                    listTabs.clear();
                    listFrgs.clear();

                    for (Map m : limitedtimeColumnList) {
                        // At most four tabs are built; any columns after the fourth are ignored.
                        if (listTabs.size() >= 4) {
                            break;
                        }
                        // Status 2 is labelled as selling now, status 1 as upcoming, and any other
                        // status gets no tab. Each label puts characters 11–15 of startDate (HH:mm
                        // in a yyyy-MM-dd HH:mm:ss value) above a second line.
                        if (Utils.getInt(m, "status") == 2) {
                            listTabs.add(getText(m, "startDate").substring(11, 16) + "\n 正在疯抢");
                            listFrgs.add(FrgSnapUpList.newInstance(getText(m, "limitedtimeColumnId"), getText(m, "startDate")));
                        } else if (Utils.getInt(m, "status") == 1) {
                            // For upcoming slots the day word returned by getTodayOrYesterday
                            // picks the label: today gives "starting soon", tomorrow gives "starts
                            // tomorrow", and any other result is shown as returned, followed by
                            // "starts".
                            if ("今天".equals(DateFormatUtils.getTodayOrYesterday(DateFormatUtils.str2Long(getText(m, "startDate"), true), false))) {
                                listTabs.add(getText(m, "startDate").substring(11, 16) + "\n 即将开抢");
                            } else if ("明天".equals(DateFormatUtils.getTodayOrYesterday(DateFormatUtils.str2Long(getText(m, "startDate"), true), false))) {
                                listTabs.add(getText(m, "startDate").substring(11, 16) + "\n 明天开抢");
                            } else {
                                listTabs.add(getText(m, "startDate").substring(11, 16) + "\n" + DateFormatUtils.getTodayOrYesterday(DateFormatUtils.str2Long(getText(m, "startDate"), true), false) + "开抢");
                            }
                            listFrgs.add(FrgSnapUpList.newInstance(getText(m, "limitedtimeColumnId"), getText(m, "startDate")));
                        }

                    }

                    // Tabs and fragments are rebuilt together, so the two lists stay the same
                    // length.
                    adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
                    initTabs();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ivRight) {
            // Runs on a new thread because getUrlBitmap loads the image over the network.
            Thread thread = new Thread(() -> {
                Bitmap bmpImage;
                if (TextUtils.isEmpty(shareIcon)) {
                    bmpImage = BitmapFactory.decodeResource(act.getResources(), R.mipmap.applet_thumb);
                    // When no share icon was returned, the bundled thumbnail is scaled to 150×150
                    // before being sent.
                    bmpImage = Bitmap.createScaledBitmap(bmpImage, 150, 150, true);
                } else {
                    //根据Url获取网络图片 必须在子线程执行
                    bmpImage = BitmapUtil.getUrlBitmap(shareIcon);
                }
                // The same value from getSmallPage(TYPE_MALL_SNAP_UP) is passed as both the fourth and the fifth
                // argument of shareSmall.
                String token = WeChatShareUtils.getSmallPage(WeChatShareUtils.TYPE_MALL_SNAP_UP);
                WeChatShareUtils.shareSmall(act, shareName, shareSummary, token, token, BitmapUtil.Bitmap2Bytes(bmpImage));
            });
            thread.start();
        }
    }

    private Timer timer;
    private TimerTask timerTask;
    private boolean timerActive;

    @Override
    public void onPause() {
        super.onPause();
        // Stops the per-second ticking while the fragment is paused; onResume creates a new Timer.
        synchronized (this) {
            timerActive = false;
            if (null != timer) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        synchronized (this) {
            timerActive = true;
        }
        // The clock request runs off the main thread because it opens a network connection.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                get_Nettime();
            }

        };
        new Thread(runnable).start();
    }

    /**
     * Server time in epoch milliseconds. The timer thread advances it by 1000 on each tick, so it
     * follows the server clock without a new request.
     */
    private long serverTime;

    public void get_Nettime() {

        URL url = null;//取得资源对象
        try {
            url = new URL("http://www.baidu.com");
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            // getDate returns the response's Date header in milliseconds, or 0 when the header is
            // absent.
            serverTime = uc.getDate();  //取得网站日期时间（时间戳）
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    serverTime += 1000;
                    // The "mm:ss" formatter gives "00:00" only at the start of an hour; for
                    // example, a tick that reaches 15:00:00 reloads the tabs once for that hour.
                    if (formatter.format(serverTime).equals("00:00")) {
                        //整点重新请求一次
                        doSearch();
                    }
                }
            };

            synchronized (this) {
                if (!timerActive) {
                    return;
                }
                if (null != timer) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first tick comes one second after scheduling and each later tick one second
                // after the last, matching the 1000 ms added per tick.
                timer.schedule(timerTask, 1000,  1000);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
