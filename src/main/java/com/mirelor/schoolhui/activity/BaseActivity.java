/*
 * Gives every screen a common base. In onCreate it locks portrait, hides the action bar and draws
 * content under a transparent status bar with dark icons, unless isDialog is set. Between onStart
 * and onDestroy the screen is registered with the application's notifier, and onMessageReceived
 * either closes the screen or prompts a new login, depending on the message id. An idle timeout
 * spans onRestart and onResume: onRestart compares Key.TIME_TRIM with the clock and sets
 * isNeedLogin, and onResume then posts a logout request and shows a forced re-login dialog. The
 * other methods are shared helpers for click routing, key interception, fragment replacement,
 * toasts, the loading dialog and HTTP posts.
 */
package com.mirelor.schoolhui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.FragmentKeyDownListener;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.listener.MessageDestination;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.util.GlideCacheUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity implements MessageDestination {
    /**
     * Set only in onRestart and read in onResume; it stays true until a logout reply arrives.
     */
    boolean isNeedLogin;
    /**
     * While this is set, every key press goes to this listener and its result is returned in place
     * of the default handling.
     */
    public FragmentKeyDownListener keydown;
    public BaseFragment frg;
    public FragmentManager fm;
    /**
     * Holds the runtime class name, so each subclass logs under its own name.
     */
    public String tag = getClass().getName();
    public String className = getClass().getName();
    /**
     * isDialog is read in onCreate right after super.onCreate, so a subclass must set it in a
     * field initializer, or before it calls super.onCreate, for the styling to be skipped.
     * isRegisterReceiver records whether onDestroy still has to unregister.
     */
    public boolean isNormal = true, isDialog = false, isRegisterReceiver = false;
    /**
     * Lets anonymous callbacks, such as the logout handler, refer to the activity.
     */
    public BaseActivity activity;
    WaitDialog dialog;
    FrgTipDialog dialogNeedLogin, loginDialog;
    private BroadcastReceiver messageReceiver;
    /**
     * 每个Activity中Fragment可以拦截返回按钮的点击事件
     */
    public BaseFragment.OnClickBack onClickBack;

    /**
     * A single listener that forwards to onClick, so a subclass overrides onClick once to handle
     * every view registered through setOnClickListener.
     */
    public View.OnClickListener click = v -> onClick(v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        fm = getSupportFragmentManager();

        if (isDialog)
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The theme must supply an action bar, because the returned bar is used without a null
        // check.
        getSupportActionBar().hide(); // 隐藏标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 内容延伸到透明状态栏下
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // 状态栏使用深色文字和图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // On API 23 and above this call replaces the flags set above, so the result is
            // LIGHT_STATUS_BAR plus LAYOUT_FULLSCREEN, without LAYOUT_STABLE.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Hook that BAct calls before super.onCreate; the default only logs.
     */
    public void beforeSetContentView() {
        Log.d(tag);
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        Log.d(tag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(tag);
        // The null check keeps the screen registered only once across repeated stop and start
        // cycles; the registration lasts until onDestroy.
        if (messageReceiver == null) {
            messageReceiver = MyApplication.getInstance().notifier.register(this);
            isRegisterReceiver = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(tag);
        // A TIME_TRIM of 0 means no idle timestamp is recorded. If the timestamp is 31 minutes
        // old, the gap is 1,860,000 ms, which is above the 1,800,000 ms limit, so isNeedLogin
        // becomes true and TIME_TRIM is kept. At 10 minutes the flag is cleared and TIME_TRIM is
        // reset to 0.
        if (Key.TIME_TRIM != 0) {
            if (System.currentTimeMillis() - Key.TIME_TRIM > 30 * 60 * 1000) {
                isNeedLogin = true;
            } else {
                isNeedLogin = false;
                Key.TIME_TRIM = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag);
        // UI 统计，无埋点页面不需要调用
        MobclickAgent.onResume(this);
        // Runs on every resume while the flag is set, so the logout request repeats until a reply
        // clears the flag.
        if (isNeedLogin) {//超时处理
            Map<String, Object> params = new HashMap<>();
            params.put("accountId", Key.accountId);
            post(new OKTask("/account/loginout", params, new OKCallbackImp() {

                @Override
                public void onSuccess(String retStr) {
                    // The flag and timestamp are cleared on any reply, but session data is wiped
                    // and the dialog shown only when the reply code is 200. The reply must be a
                    // JSON object with a numeric code field.
                    Key.TIME_TRIM = 0;
                    isNeedLogin = false;
                    UMengEventStatisticsUtil.onEvent(activity, "user_logout"); // 统计 退出登录
                    JsonObject json = new JsonParser().parse(retStr).getAsJsonObject();
                    int code = json.get("code").getAsInt();
                    if (code == 200) {
                        Key.clear();
                        Key.isNeedLoginTimeOut = true;
                        // Broadcasts id 997 to every registered destination; onMessageReceived
                        // here does not act on that id itself.
                        MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                        doShowNeedLogin();

                    }
                }
            }).setType(OKTask.TYPE_CORE));
        }
    }

    private void doShowNeedLogin() {
        // The dialog is built once and made non-cancelable, so only its button dismisses it; the
        // isAdded check stops a repeated call from adding it a second time.
        if (dialogNeedLogin == null) {
            dialogNeedLogin = FrgTipDialog.newInstance("您在30分钟内没有进行操作，为了您的账号安全，已被系统强制退出如需操作，请重新登录。", "重新登录", "",
                    new FrgTipDialog.DialogBtnClickListener() {
                        @Override
                        public void onOk(View v) {
                            // Sends 998 to every registered screen, and each one finishes in
                            // onMessageReceived; this screen then opens LoginActivity and finishes
                            // itself.
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_FINISH, null);//关闭所有的Activity
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel(View v) {

                        }
                    });
            dialogNeedLogin.setCancelable(false);
        }
        if (!dialogNeedLogin.isAdded()) {
            dialogNeedLogin.show(fm, "tip");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag);
        // Unregisters only when onStart registered, then dismisses the loading dialog so it is not
        // left attached to a destroyed window.
        if (messageReceiver != null && isRegisterReceiver) {
            MyApplication.getInstance().notifier.unregister(messageReceiver);
            isRegisterReceiver = false;
        }
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(tag);
        //如果UI界面不可见
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            doReleaseResource();
        }
    }

    /**
     * 内存不足时释放内存做的工作
     */
    private void doReleaseResource() {
        Log.e("$tag  内存不足进程的UI已经不可见了,释放内存资源doReleaseResource");
        GlideCacheUtil.clearImageMemoryCache(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.d(tag);
    }

    public void onClick(View v) {
        Log.d(tag);
        // Taps that Utils.isFastClick reports as too close together are dropped before any
        // handling.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivBack:
                // A fragment that registered onClickBack takes over the back icon; without one,
                // the activity finishes.
                if (onClickBack != null) {
                    onClickBack.onClickBack(v);
                } else {
                    finish();
                }
                break;
        }
    }

    public void setOnClickBack(BaseFragment.OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(tag + "    keycode   =  " + keyCode);
        if (keydown != null) {
            Log.d(tag);
            // Default key handling is skipped entirely while a listener is set, and that includes
            // the back key.
            return keydown.onFrgKeyDown(keyCode, event);
        }
        Log.d(tag);

        return super.onKeyDown(keyCode, event);
    }

    public void setFragmentKeyDownListener(FragmentKeyDownListener keydown) {
        this.keydown = keydown;
    }

    public void setOnClickListener(final View... view) {
        for (View v : view) {
            v.setOnClickListener(click);
        }
    }

    public void setOnClickListener(int... view) {
        for (int id : view) {
            // Each id must exist in the current content view, because the findViewById result is
            // used without a null check; call this only after setContentView.
            findViewById(id).setOnClickListener(click);
        }
    }

    public void doRpFrg(Fragment frg, String tag) {
        // Here tag is the parameter, so the log shows the fragment tag, not the class name.
        Log.d(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        // Replaces whatever is in frg_replace and pushes the change onto the back stack under tag,
        // so back restores the previous fragment. commitAllowingStateLoss lets the change commit
        // even after state is saved, but then it is lost if the activity is restored. Only
        // BaseFragment instances are kept in frg.
        transaction.replace(R.id.frg_replace, frg, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        if (frg instanceof BaseFragment) {
            this.frg = (BaseFragment) frg;
        }

    }

    public void doRpFrg1(Fragment frg, String tag) {
        Log.d(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        // Same as doRpFrg, but it targets frg_replace1, which must exist in the content layout.
        transaction.replace(R.id.frg_replace1, frg, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        if (frg instanceof BaseFragment) {
            this.frg = (BaseFragment) frg;
        }

    }

    public void doRpFrg(Fragment frg) {
        doRpFrg(frg, "");
    }

    /******************************* Utils *********************************************************/
    public void toast(int msg) {
        toast(getString(msg));
    }

    public void toast(String msg) {
        ToastUtils.showToastShort1(this, msg);
    }

    public void displayImage(final ImageView iv, String url) {
        Utils.displayImage(this, iv, url);
    }

    public String getText(Map result, String key) {
        return com.mirelor.schoolhui.util.Utils.getText(result, key);
    }

    public int getCode(Map result) {
        return com.mirelor.schoolhui.util.Utils.getInt(result, "code");
    }

    public void showLoadingDialog(String text) {
        Log.d(tag);
        // A call that Utils.isFastShow rejects shows nothing.
        if (Utils.isFastShow()) {
            return;
        }
        if (dialog == null) {
            // The dialog is created on the first call and reused after that; on reuse, empty text
            // is replaced by 加载中....
            dialog = Utils.getLoadingDialog(this, text);
        } else {
            if (TextUtils.isEmpty(text)) {
                text = "加载中...";
            }
            dialog.setText(text);
        }
        dialog.show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void dismissDialog() {
        Log.d(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /* 消息处理 */
    @Override
    public void onMessageReceived(int boxID, Bundle letter) {
        Log.d(tag + "  boxID   " + boxID + "    letter   =    " + letter);

        // Id 998 closes the screen and 999 prompts a new login; all other ids are only logged.
        if (boxID == KeyBroadcast.NEED_FINISH) {
            finish();
        } else if (boxID == KeyBroadcast.NEED_LOGIN) {
            doGoLogin();
        }

    }

    public void doGoLogin() {
        if (loginDialog == null) {
            loginDialog = FrgTipDialog.newInstance("登录失效，请重新登录。", "立即登录", "稍后登录",
                    new FrgTipDialog.DialogBtnClickListener() {
                        @Override
                        public void onOk(View v) {
                        }

                        @Override
                        public void onCancel(View v) {
                        }
                    });
        }
        // getDialog is null before the first show, so a new dialog and a hidden dialog are both
        // shown, while a visible one is left as it is.
        if (loginDialog.getDialog() == null || !loginDialog.getDialog().isShowing()) {
            loginDialog.show(fm, "login");
        }
    }

    public void post(String url, Map<String, Object> params, OKCallbackImp callbackImp) {
        post(new OKTask(url, params, callbackImp));
    }

    public void post(OKTask task) {
        // All post overloads end here and send the task through the shared UtilsOKHttp1 instance.
        UtilsOKHttp1.getInstance(this).post(task);
    }

    public void post(String url, Map<String, Object> params, int type, OKCallbackImp callbackImp) {
        UtilsOKHttp1.getInstance(this).post(new OKTask(url, params, type, callbackImp));
    }
}
