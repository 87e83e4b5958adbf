/*
 * Hosts the app's three main tabs (home, orders, personal center) in a ViewPager driven by a
 * bottom navigation bar, and checks the server for a newer app version on creation. The navigation
 * listener and the page-change listener keep the selected menu item, the current page and the
 * itemId field in step, and FrgHomeNew is started or stopped as the home tab gains or loses focus.
 * checkVersion takes the first server record and compares it segment by segment with the installed
 * version name. If the server's is newer, it opens a non-cancelable AppUpdateDialog whose button
 * starts a download through AppDownloadManager. The activity receives EventBus posts between
 * onCreate and onDestroy and forwards permission results to its fragments.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MainBottomAdapter;
import com.mirelor.schoolhui.fragment.home.FrgHomeNew;
import com.mirelor.schoolhui.fragment.home.MainOrderFragment;
import com.mirelor.schoolhui.fragment.home.MyCenterFragment2;
import com.mirelor.schoolhui.myui.activities.CustomViewPager;
import com.mirelor.schoolhui.pojo.AboutInfoBean;
import com.mirelor.schoolhui.util.AppDownloadManager;
import com.mirelor.schoolhui.util.AppUpdateDialog;
import com.mirelor.schoolhui.util.AppVersionUtil;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Menu id of the tab last selected. It starts on home, so a first tap on home counts as a
     * reselect, and the back key reads it to decide whether the home notice gets the first chance
     * to close.
     */
    int itemId = R.id.navigation_home;
    /**
     * Public and static, so it is reachable without an activity instance; it points at the pager
     * of the most recently created MainActivity until that activity is destroyed.
     */
    public static CustomViewPager mainVp;
    private AppDownloadManager appDownloadManager;
    private String appVersion;
    private String appContent;
    /**
     * Null until showDialog runs; getUpdateDialog hands out this same instance.
     */
    public AppUpdateDialog dialog;
    /**
     * Opened on the "Cookie" preferences file, which supplies the stored cookie and the
     * "checkTime" value read by checkVersion.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first start the welcome pages come first; ActWelcome clears isFirstUse and
        // comes back here.
        if (UPreferenceConfig.getBoolean("isFirstUse", true)) {
            startActivity(new Intent(this, ActWelcome.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // Registered here and unregistered in onDestroy, so onEvent only receives MessageWrap
        // posts while the activity exists.
        EventBus.getDefault().register(this);//注册一下

        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        }

        mainVp = (CustomViewPager) findViewById(R.id.mainVp);
        mainVp.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mainVp.setViewPagerState(false);
        // With only three pages, a limit of 4 keeps every tab fragment alive once the pager is set
        // up, so switching tabs does not recreate them.
        mainVp.setOffscreenPageLimit(4);
        navView = findViewById(R.id.nav_view);
        navView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        // 取消默认染色
        navView.setItemIconTintList(null);
        setupViewPager(mainVp);
        navView.setOnNavigationItemSelectedListener(item -> {
            int itemId = item.getItemId();
            // Tapping the tab that is already selected does not switch pages. On home it only
            // shows a loading dialog that is dismissed 1000 ms later, and returning true keeps the
            // item checked.
            if (this.itemId == itemId) {
                if (itemId == R.id.navigation_home) {
                    showLoadingDialog("正在刷新数据...");
                    navView.postDelayed(() -> dismissDialog(), 1000);
                }
                return true;
            }
            // Recorded before the page switch so that later reselects and the back key see the new
            // tab.
            this.itemId = itemId;

            // Home is started when it becomes the selected tab and stopped when any other tab is
            // chosen.
            if (itemId == R.id.navigation_home) {
                frgHome.start();
            } else {
                frgHome.stop();
            }
            if (frgHome == null) {
                frgHome = new FrgHomeNew();
            }
            // Any notice shown by the home fragment is closed on every tab change.
            frgHome.dismissNotice();

            // 切换界面
            switch (item.getItemId()) {
                // Menu ids map to adapter positions 0, 1 and 2, matching the order in which
                // setupViewPager adds the fragments. An unknown id falls through to return false,
                // so the item is not selected.
                case R.id.navigation_home:
                    mainVp.setCurrentItem(0);

                    return true;
                case R.id.navigation_order:
                    mainVp.setCurrentItem(1);

                    return true;
                case R.id.navigation_mycenter:
                    mainVp.setCurrentItem(2);

                    return true;
            }
            return false;
        });
        mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the page index as the menu position, which only holds while the menu lists
                // its items in the same order as the adapter pages.
                navView.getMenu().getItem(position).setChecked(true);//当页面滑动后手动设置item选中
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Created before isCheck, so the update dialog's click listener, which may fire later, has
        // a manager to download with.
        appDownloadManager = new AppDownloadManager(this);

        isCheck();
    }

    private void isCheck() {
        // 检查本地当前版本
        checkVersion();
    }

    private void checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        // Both values are sent as form fields to "/appVersion/list"; only the first record of the
        // returned data is used.
        params.put("platform", "1");
        params.put("status", "1");
        UtilsOKHttp.getInstance(this).post("/appVersion/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AboutInfoBean aboutInfoBean = gson.fromJson(result, AboutInfoBean.class);
                List<AboutInfoBean.DataBean> dataBeans = aboutInfoBean.getData();
                // An empty data list skips the check and leaves appVersion and appContent unset.
                if (dataBeans.size() > 0) {
                    appVersion = dataBeans.get(0).getName();
                    appContent = dataBeans.get(0).getContent();

                    Log.i("tyy", "本地当前app name版本号" + AppVersionUtil.getAppVersionName(MainActivity.this));
                    Log.i("tyy", "服务器端app name版本号" + appVersion);

                    // Walks the server version's dot-separated segments and compares each, as an
                    // integer, with the same position in the local version name. A larger local
                    // segment stops the walk, and a larger server segment marks an update. For
                    // server "1.2.0" against local "1.1.5": segment 0 ties; segment 1 gives 2 > 1,
                    // so newVersion becomes true; segment 2 gives local 5 > 0 and breaks, with
                    // newVersion still true.
                    boolean newVersion = false;
                    String[] appVersionArray = appVersion.split("\\.");
                    String[] versionArray = AppVersionUtil.getAppVersionName(MainActivity.this)
                            .split("\\.");
                    for (int i = 0; i < appVersionArray.length; i++) {
                        int localPart = i < versionArray.length ? Integer.parseInt(versionArray[i]) : 0;
                        Log.i("tyy", "服务 " + appVersionArray[i]);
                        Log.i("tyy", "本地 " + localPart);
                        if (localPart > Integer.parseInt(appVersionArray[i])) {
                            break;
                        } else if (Integer.parseInt(appVersionArray[i]) >
                                localPart) {
                            newVersion = true;
                        }
                    }
                    // The dialog is held back when the stored "checkTime" is today according to
                    // DateFormatUtils.IsToday. A date string it cannot parse throws
                    // ParseException, which is only printed, and no dialog is shown.
                    try {
                        // newVersion是设备本地版本与获取的版本的对比结果
                        if (newVersion &&
                                !DateFormatUtils.IsToday(sharedPreferences.getString("checkTime",
                                        "2020-09-22"))) {
                            // 发现新版本，提示用户更新
                            showDialog(dataBeans.get(0));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showDialog(AboutInfoBean.DataBean dataBean) {
        dialog = new AppUpdateDialog(this, 0, 0, R.style.DialogTheme);
        dialog.setAppUpdateInfo(dataBean);
        dialog.setOnUpdateClickListener(dialog -> {
            appDownloadManager.setUpdateListener((progress, total) -> {
                // 设置进度
                dialog.setProgress(progress, total);
                // 下载完成后关闭弹窗
                if (progress == total && total != 0) {
                    // The total != 0 check keeps an early report of 0 out of 0, sent before the
                    // size is known, from closing the dialog.
                    dialog.dismiss();
                }
            });
            appDownloadManager.downloadApk(dataBean.getLink(), "校源汇", "desc");
        });
        // Back presses and outside taps are disabled, so in this code the dialog closes only when
        // the download reports completion.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the stored cookie (an empty string if none) and Key.accountId to "/account/islogin".
     * Any response code other than 200 sets Key.isNeedLogin and calls doGoLogin.
     */
    private void isLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this)
                .postCookie(sharedPreferences.getString("cookie", ""), "/account/islogin", params,
                        new OKCallbackImp() {
                            @Override
                            public void onSuccess(String result) {
                                com.mirelor.schoolhui.util.Log.i("tyy", "isLogin=" + result);
                                JsonObject jsonObject =
                                        new JsonParser().parse(result).getAsJsonObject();
                                if (jsonObject.get("code").getAsInt() != 200) {
                                    Key.isNeedLogin = true;//需要登录
                                    doGoLogin();

                                }
                            }

                            @Override
                            public void onFail(String errMsg) {
                                // A failed request is retried 2000 ms later on the navigation
                                // view's handler, with no limit on attempts.
                                navView.postDelayed(() -> {
                                    isLogin();
                                }, 2000);
                            }
                        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the login-timeout flag whenever the activity returns to the foreground.
        if (Key.isNeedLoginTimeOut) {
            Key.isNeedLoginTimeOut = false;
        }
        // The download manager follows the activity's own resume and pause.
        if (appDownloadManager != null) {
            appDownloadManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appDownloadManager != null) {
            appDownloadManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mainVp == findViewById(R.id.mainVp)) {
            mainVp = null;
        }
    }

    /**
     * Returns null until an update has been offered through showDialog.
     */
    public AppUpdateDialog getUpdateDialog() {
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//这个注解是订阅者信息，表示接受事件后在主线程开始回调
    public void onEvent(MessageWrap messageWrap)//接收事件回调
    {
        // Only the "MainCurrentItem" message is handled. It selects the home tab through the
        // navigation bar when another tab is current, and jumps the pager to the home page.
        if (messageWrap.message.equals("MainCurrentItem")) {
            if (itemId != R.id.navigation_home) {
                navView.setSelectedItemId(R.id.navigation_home);
            }
            mainVp.setCurrentItem(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On the home tab, back first tries to close the home notice and is consumed if
                // dismissNotice reports that it did. Otherwise the task is moved to the background
                // instead of finishing, so the activity and its tabs stay alive.
                if (itemId == R.id.navigation_home) {
                    if (frgHome.dismissNotice()) {
                        return true;
                    }
                }
                moveTaskToBack(true);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Set in setupViewPager and passed to the adapter there, so it is the same instance the pager
     * shows at position 0.
     */
    FrgHomeNew frgHome;


    BottomNavigationView navView;

    /**
     * The order of the fragments here defines the page positions: home 0, orders 1, personal
     * center 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        frgHome = new FrgHomeNew();
        MainBottomAdapter adapter = new MainBottomAdapter(getSupportFragmentManager());
        adapter.addFragment(frgHome);
        adapter.addFragment(new MainOrderFragment());
        adapter.addFragment(new MyCenterFragment2());

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are passed on to every attached fragment, so a fragment whose request
        // went through the activity still gets its callback. Null entries are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments == null) {
            return;
        } else {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // 已登录时记录内存回收的时间
        if (!Utils.isEmpty(Key.accountId)) {
            Key.TIME_TRIM = System.currentTimeMillis();
        }
    }
}
