/*
 * Runs QQ login through the Tencent SDK, then signs in to the app server with the QQ access token.
 * onCreate starts the SDK login, onActivityResult hands the result back to the SDK, and the
 * listener passes the token from a successful result to tokenLogin. The server response either
 * sends a user without a phone to phone binding, or stores the account in global Key fields and
 * the "Cookie" shared preferences and routes to profile completion or the main screen. When
 * Key.isNeedLogin is set, the success paths also close the one-click login page, broadcast a data
 * refresh and call finishAffinity.
 */
package com.mirelor.schoolhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.AccountInfoBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.List;

public class LoginQqAuthActivity extends Activity {
    private Tencent mTencent;
    private SharedPreferences sharedPreferences;
    private BaseUiListener iUiListener;
    /**
     * Set per account inside the login loop. It is empty when the server school id is empty, "0"
     * or "null", and it decides between the completion screen and the main screen.
     */
    private String schoolID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_qq_auth);
        if (iUiListener == null) {
            iUiListener = new BaseUiListener();
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // Login starts right away in onCreate with scope "all". The result comes back through
        // onActivityResult.
        mTencent.login(this, "all", iUiListener,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the login result to the SDK, which reports it through iUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        Tencent.handleResultData(data, iUiListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("tyyqq","LoginQqAuthActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("tyyqq","LoginQqAuthActivity onPause");
    }

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.i("tyyqq", "onComplete");
            JsonParser parser = new JsonParser();
            // The SDK response is read as JSON and only its access_token is used. The token is
            // sent to the app server, not stored here.
            JsonObject object = parser.parse(response.toString()).getAsJsonObject();
            tokenLogin(object.get("access_token").getAsString());
        }

        @Override
        public void onError(UiError e) {
            Log.i("tyyqq", "onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            // SDK errors are logged, shown as a toast, and close this screen.
            ToastUtils.showToastShort(LoginQqAuthActivity.this, "QQ登录失败");
            finish();
        }

        @Override
        public void onCancel() {
            Log.i("tyyqq", "onCancel", "");
            // A cancel during a required login closes every activity of the task with
            // finishAffinity; otherwise only this screen closes.
            if (Key.isNeedLogin) {
                finishAffinity();
            } else {
                finish();
            }
        }

        @Override
        public void onWarning(int i) {
        }
    }

    /**
     * Exchanges the QQ access token for an app session, sending type "1" with the token.
     */
    private void tokenLogin(String access_token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("qqAccessToken", access_token);
        params.put("type", "1");
        UtilsOKHttp.getInstance(this).post("/qqApp/login", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("tyy0915", "qq登录=====" + response);
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(response).getAsJsonObject();
                if (object.get("code")
                        .getAsInt() == 200) {
                    // An account with no phone at data[0].account.phone goes to phone binding. It
                    // carries the token and the QQ profile icon, nickname and sex.
                    if (StringUtils.isEmpty(object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("phone").getAsString())) {
                        startActivity(new Intent(LoginQqAuthActivity.this, ActBindPhoneAli.class)
                                .putExtra("bindType", "qq")
                                .putExtra("qqAccessToken", access_token)
                                .putExtra("icon", object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("icon").getAsString())
                                .putExtra("nickname", object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("nickname").getAsString())
                                .putExtra("sex", object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("sex").getAsString()));
                        // Only a required login closes the login page, broadcasts
                        // NEED_REFRESH_DATA and finishes the task.
                        if (Key.isNeedLogin) {
                            if (LoginActivity.mPhoneNumberAuthHelper != null) {
                                LoginActivity.mPhoneNumberAuthHelper.quitLoginPage();
                            }
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                            finishAffinity();
                        }
                    } else {
                        // The login event is recorded only for accounts that already have a phone.
                        UMengEventStatisticsUtil.onEvent(LoginQqAuthActivity.this, "user_login");
                        // Account data goes into the same "Cookie" preferences file that
                        // onSuccessHeader uses for the session cookie.
                        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        List<AccountInfoBean.DataBean> data = gson.fromJson(response, AccountInfoBean.class).getData();
                        // Each data entry overwrites the same Key fields and preference keys, so
                        // with several entries the last one wins.
                        for (AccountInfoBean.DataBean datas : data) {
                            AccountInfoBean.DataBean.IconInfoBean iconInfo = datas.getIconInfo();
                            editor.putString("manPic", iconInfo.get_$1());
                            editor.putString("womanPic", iconInfo.get_$2());
                            AccountInfoBean.DataBean.AccountBean account = datas.getAccount();
                            // Global Key fields hold the session in memory. The editor below saves
                            // the same values, plus grade, sid, major and icon.
                            Key.accountId = account.getAccountId();
                            Key.schoolIdRegister = account.getSchoolId();
                            Key.schoolNameRegister = account.getSchool();
                            Log.e(Key.accountId);
                            Key.phone = account.getPhone();
                            Key.nickname = account.getNickname();
                            Key.sex = account.getSex() + "";
                            Key.age = account.getAge();
                            Key.inviteCode = account.getInviteCode();
                            Key.birthday = account.getBirthday();
                            Key.identityCards = account.getIdentityCards();
                            Key.icon = account.getIcon();
                            Key.inviterole = account.getInviteRole();
                            Key.bindAlipay = datas.getBindAlipay();
                            Log.i(account.getAccountId());
                            editor.putBoolean("isLogin", true);
                            editor.putString("schoolNameRegister", account.getSchool());
                            editor.putString("schoolIdRegister", account.getSchoolId());
                            editor.putInt("inviterole", account.getInviteRole());
                            editor.putString("inviteCode", account.getInviteCode());
                            editor.putString("accountId", account.getAccountId());
                            editor.putString("phone", account.getPhone());
                            editor.putString("inviteCode", account.getInviteCode());
                            editor.putString("nickname", account.getNickname());
                            editor.putString("sex", account.getSex() + "");
                            editor.putString("age", account.getAge());
                            editor.putString("birthday", account.getBirthday());
                            editor.putString("identityCards", account.getIdentityCards());
                            editor.putString("grade", account.getGrade());
                            editor.putString("sid", account.getSid());
                            editor.putInt("inviterole", account.getInviteRole());
                            editor.putInt("bindAlipay", datas.getBindAlipay());
                            // Example: schoolId "0" or the text "null" becomes "", which sends the
                            // user to CompleteActivity. A value like "15" is kept and leads to the
                            // logged-in path.
                            if (StringUtils.isEmpty(account.getSchoolId()) || account.getSchoolId().equals("0") || account.getSchoolId().equals("null")) {
                                schoolID = "";
                            } else {
                                schoolID = account.getSchoolId();
                            }
                            // An empty icon does not overwrite a stored one.
                            if (!StringUtils.isEmpty(account.getIcon())) {
                                editor.putString("icon", account.getIcon());
                            }
                            editor.putString("major", account.getMajor());
                            // commit writes synchronously, so the saved account is on disk before
                            // the next screen starts.
                            editor.commit();
                        }
                        // No school means the profile is incomplete. This is counted as a
                        // registration event, and the completion screen gets the QQ profile
                        // fields.
                        if (StringUtils.isEmpty(schoolID)) {
                            UMengEventStatisticsUtil.onEvent(LoginQqAuthActivity.this, "user_register");
                            Intent intent = new Intent(LoginQqAuthActivity.this, CompleteActivity.class);
                            intent.putExtra("icon", object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("icon").getAsString())
                                    .putExtra("nickname", object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("nickname").getAsString())
                                    .putExtra("sex", object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("sex").getAsString());
                            if (Key.isNeedLogin) {
                                // Clears the required-login flag, then closes the login page,
                                // broadcasts a refresh and finishes the task. The completion
                                // screen is started after that.
                                Key.isNeedLogin = false;
                                if (LoginActivity.mPhoneNumberAuthHelper != null) {
                                    LoginActivity.mPhoneNumberAuthHelper.quitLoginPage();
                                }
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                                finishAffinity();
                            }
                            startActivity(intent);
                        } else {
                            if (Key.isNeedLogin) {
                                Key.isNeedLogin = false;
                                if (LoginActivity.mPhoneNumberAuthHelper != null) {
                                    LoginActivity.mPhoneNumberAuthHelper.quitLoginPage();
                                }
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);

                                finishAffinity();
                            } else {
                                Intent intent = new Intent(LoginQqAuthActivity.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh
                                // task and drops every activity that was below it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finishAffinity();
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    // A non-200 code shows the server message and leaves this screen open.
                    ToastUtils.showToastShort(LoginQqAuthActivity.this, object.get("msg")
                            .getAsString());
                }
            }

            @Override
            public void onFail(String response) {
                // A transport failure ends the flow with a toast and closes only this screen.
                ToastUtils.showToastShort(LoginQqAuthActivity.this, "QQ登录失败");
                finish();
            }

            @Override
            public void onProcess(int process) {
            }

            // Stores the session cookie both in preferences and in Key.cookie, which later
            // cookie-based requests such as the invite screen's read.
            @Override
            public void onSuccessHeader(String cookie) {
                //静默登录 获取session保存至本地
                sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cookie", cookie.toString());
                Key.cookie = cookie;
                Log.i("onSuccessHeader");
                editor.commit();
            }
        });
    }
}
