/*
 * Receives callbacks from the WeChat SDK and acts on two kinds of response: a mini-program launch
 * whose extMsg reports a payment outcome, and an OAuth login (SendAuth). onCreate and onNewIntent
 * hand the incoming intent to api.handleIntent, which calls back onResp on this activity. Payment
 * results read the pending order details from the "Cookie" preferences, open the matching order
 * detail screen and post MessageWXPay events. Login results send the auth code to the server, then
 * route to phone binding, profile completion or the main screen, storing account fields both in
 * Key statics and in "Cookie". Every onResp call ends with finish().
 */
package com.mirelor.schoolhui.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActBindPhoneAli;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.activity.CompleteActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MainActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.pojo.AccountInfoBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Set in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    private SharedPreferences sharedPreferences;
    /**
     * Written once per entry in the login response's data array, so the last entry's value is the
     * one checked after the loop.
     */
    private String schoolID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // handleIntent reads the extras WeChat placed in the launching intent and dispatches them
        // to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it, then handles it exactly as onCreate
        // does.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("tyywx", "Finish, errCode ==" + resp.errCode + " errStr ==" + resp.errStr + "  type=" + resp.getType());
        // The mini program reports its result through extMsg; only the three exact strings below
        // are handled. Any other value takes no action before finish().
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extInfo = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            Log.i("tyywx", "小程序==" + extInfo);
            switch (extInfo == null ? "" : extInfo) {
                case "code=200":
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    Log.i("tyywx", "支付成功");
                    Intent intent;
                        // A payOrderType of "1" opens the mall order screen with only the order
                        // number. Any other value, including a missing key (default ""), opens
                        // OrderDetailsActivity with type, delivery mode and total price as well.
                        // All of these values come from "Cookie" and default to "".
                        if(getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderType","").equals("1")){
                            intent = new Intent(this, ActMallOrderDetail.class);
                            intent.putExtra("orderNumber",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderNumber",""));
                        }else {
                            intent = new Intent(this, OrderDetailsActivity.class);
                            intent.putExtra("orderNumber",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderNumber",""));
                            intent.putExtra("orderType",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("orderType",""));
                            intent.putExtra("deliveryMode",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("deliveryMode",""));
                            intent.putExtra("totalprice",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("totalprice",""));

                        }
                        startActivity(intent);
                    break;
                // Uses the same routing as success, and additionally posts "failureMall" or
                // "failure" so listeners know which order kind failed.
                case "code=-1":
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

                    Log.i("tyywx", "支付失败");
                    Intent intent2;
                        if(getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderType","").equals("1")){
                            intent2 = new Intent(this, ActMallOrderDetail.class);
                            intent2.putExtra("orderNumber",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderNumber",""));
                            EventBus.getDefault().post(MessageWXPay.getInstance("failureMall"));

                        }else {
                            intent2 = new Intent(this, OrderDetailsActivity.class);
                            intent2.putExtra("orderNumber",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderNumber",""));
                            intent2.putExtra("orderType",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("orderType",""));
                            intent2.putExtra("deliveryMode",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("deliveryMode",""));
                            intent2.putExtra("totalprice",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("totalprice",""));
                            EventBus.getDefault().post(MessageWXPay.getInstance("failure"));

                        }
                        startActivity(intent2);
                    break;
                // Same routing again; the events posted are "cancelMall" or "cancel".
                case "code=-2":
                    Toast.makeText(this, "您已取消支付", Toast.LENGTH_SHORT).show();
                    Log.i("tyywx", "您已取消支付");
                    Intent intent3;
                        if(getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderType","").equals("1")){
                            intent3 = new Intent(this, ActMallOrderDetail.class);
                            intent3.putExtra("orderNumber",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderNumber",""));
                            EventBus.getDefault().post(MessageWXPay.getInstance("cancelMall"));

                        }else {
                            intent3 = new Intent(this, OrderDetailsActivity.class);
                            intent3.putExtra("orderNumber",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("payOrderNumber",""));
                            intent3.putExtra("orderType",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("orderType",""));
                            intent3.putExtra("deliveryMode",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("deliveryMode",""));
                            intent3.putExtra("totalprice",getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("totalprice",""));
                            EventBus.getDefault().post(MessageWXPay.getInstance("cancel"));
                        }
                        startActivity(intent3);
                    break;
            }

        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp resp1 = (SendAuth.Resp) resp;
            // Only a successful authorisation sends the code to the server; any other error code
            // just shows a toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Request body for the login call: the one-time auth code plus type "1".
                HashMap<String, String> map = new HashMap<>();
                map.put("code", resp1.code);
                map.put("type", "1");
                UtilsOKHttp.getInstance(this).post("/weiXinApp/login", map, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tyywx", "wx登录=====");
                        // Parsed as a generic tree so the code and nested account fields can be
                        // read before the full Gson mapping below.
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonObject object = parser.parse(result).getAsJsonObject();

                        // Responses whose code is not 200 are ignored.
                        if (object.get("code").getAsInt() == 200) {
                            // Set when login began from the login screen. In that case the one-tap
                            // login page is closed, "finishActivity" is posted, and message 997 is
                            // sent with target "*".
                            if (Key.isNeedLogin) {
                                if (LoginActivity.mPhoneNumberAuthHelper!=null){
                                    LoginActivity.mPhoneNumberAuthHelper.quitLoginPage();
                                }
                                EventBus.getDefault().post(MessageWrap.getInstance("finishActivity"));
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                            }
                            // no phone bound yet: ask the user to bind one first
                            if (StringUtils.isEmpty(object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("phone").getAsString())){
                                // The same auth code is forwarded as wxCode, along with profile
                                // fields from data[0].account. Returning here skips all the saving
                                // below, so isLogin is not set until binding is finished
                                // elsewhere.
                                startActivity(new Intent(WXEntryActivity.this, ActBindPhoneAli.class)
                                        .putExtra("bindType","wx")
                                        .putExtra("wxCode",((SendAuth.Resp) resp).code)
                                        .putExtra("icon",object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("icon").getAsString())
                                        .putExtra("nickname",object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("nickname").getAsString())
                                        .putExtra("sex",object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("sex").getAsString())
                                );
                                return;
                            }
                            // Reached only when the account already has a phone.
                            UMengEventStatisticsUtil.onEvent(WXEntryActivity.this,"user_login");
                            sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            Gson gson = new Gson();
                            //创建Gson对象
                            AccountInfoBean accountInfoBean = gson.fromJson(result, AccountInfoBean.class); //Gson解析
                            // Each entry writes the same keys, so later entries overwrite earlier
                            // ones. commit runs once per iteration.
                            for (AccountInfoBean.DataBean dataBean : accountInfoBean.getData()) {
                                AccountInfoBean.DataBean.IconInfoBean iconInfo = dataBean.getIconInfo();
                                // Default avatar URLs, read from the iconInfo properties exposed
                                // as get_$1 and get_$2.
                                editor.putString("manPic", iconInfo.get_$1());
                                editor.putString("womanPic", iconInfo.get_$2());
                                AccountInfoBean.DataBean.AccountBean account =
                                        dataBean.getAccount();
                                // Key statics hold the in-memory copy of the session; the editor
                                // calls below persist the same values to "Cookie".
                                Key.accountId = account.getAccountId();
                                Key.schoolIdRegister = account.getSchoolId();
                                Key.schoolNameRegister = account.getSchool();
                                com.mirelor.schoolhui.util.Log.e(Key.accountId);
                                Key.phone = account.getPhone();
                                Key.nickname = account.getNickname();
                                Key.sex = "" + account.getSex();
                                Key.age = account.getAge();
                                Key.inviteCode = account.getInviteCode();
                                Key.birthday = account.getBirthday();
                                Key.identityCards = account.getIdentityCards();
                                Key.icon = account.getIcon();
                                Key.inviterole = account.getInviteRole();
                                Key.bindAlipay = dataBean.getBindAlipay();
                                com.mirelor.schoolhui.util.Log.i(account.getAccountId());
                                // Marks the session as logged in for later launches.
                                editor.putBoolean("isLogin",true);
                                editor.putInt("inviterole", account.getInviteRole());
                                editor.putString("schoolNameRegister", account.getSchool());
                                editor.putString("schoolIdRegister", account.getSchoolId());
                                editor.putString("inviteCode", account.getInviteCode());
                                editor.putString("accountId", account.getAccountId());
                                editor.putString("phone", account.getPhone());
                                editor.putString("inviteCode", account.getInviteCode());
                                editor.putString("nickname", account.getNickname());
                                editor.putString("sex", "" + account.getSex());
                                editor.putString("age", account.getAge());
                                editor.putString("birthday", account.getBirthday());
                                editor.putString("identityCards", account.getIdentityCards());
                                editor.putString("grade", account.getGrade());
                                editor.putString("sid", account.getSid());
                                editor.putInt("inviterole", account.getInviteRole());
                                editor.putInt("bindAlipay", dataBean.getBindAlipay());

                                // A school id counts only if it is non-empty and is neither "0"
                                // nor the literal text "null". For example, "0" gives schoolID ""
                                // and "1024" is kept.
                                if (!StringUtils.isEmpty(account.getSchoolId()) && !account.getSchoolId().equals("0") &&
                                        !account.getSchoolId().equals("null")) {
                                    schoolID = account.getSchoolId();
                                } else {
                                    schoolID = "";
                                }
                                // The icon is only overwritten when the server sends one, so an
                                // icon stored earlier survives an empty value.
                                if (!StringUtils.isEmpty(account.getIcon())) {
                                    Key.icon = account.getIcon();
                                    editor.putString("icon", account.getIcon());
                                }
                                editor.putString("major", account.getMajor());

                                // commit writes synchronously, so the values are stored before any
                                // screen started below reads them.
                                editor.commit();

                            }

                            // This is true when schoolID is empty, meaning the last entry had no
                            // usable school. The user is then sent to CompleteActivity with
                            // data[0]'s icon, nickname and sex.
                            if (StringUtils.isEmpty(schoolID)&& schoolID.length()<=5){
                                UMengEventStatisticsUtil.onEvent(WXEntryActivity.this,"user_register");
                                Intent intent = new Intent(WXEntryActivity.this, CompleteActivity.class);
                                intent.putExtra("icon",object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("icon").getAsString())
                                        .putExtra("nickname",object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("nickname").getAsString())
                                        .putExtra("sex",object.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("account").get("sex").getAsString())
                                ;

                                // Clears the flag so this cleanup runs only once. finishAffinity
                                // on LoginActivity.mActivity closes the login screens before
                                // CompleteActivity opens.
                                if (Key.isNeedLogin) {
                                    Key.isNeedLogin = false;
                                    MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                                    if (LoginActivity.mPhoneNumberAuthHelper!=null){
                                        LoginActivity.mPhoneNumberAuthHelper.quitLoginPage();
                                    }
                                    LoginActivity.mActivity.finishAffinity();
                                }
                                startActivity(intent);
                            }else {
                                // When login came from the login screen, only the login screens
                                // are closed, which returns the user to the activity beneath them.
                                // Otherwise MainActivity is started fresh.
                                if (Key.isNeedLogin) {
                                    Key.isNeedLogin = false;
                                    MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                                    if (LoginActivity.mPhoneNumberAuthHelper!=null){
                                        LoginActivity.mPhoneNumberAuthHelper.quitLoginPage();
                                    }
                                    LoginActivity.mActivity.finishAffinity();
                                } else {
                                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK discards the existing back
                                    // stack, so MainActivity becomes the task root.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFail(String result) {
                    }

                    @Override
                    public void onSuccessHeader(String result) {
                        //静默登录 获取session保存至本地
                        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("cookie", result.toString());
                        Key.cookie = result;
                        editor.commit();
                    }

                    @Override
                    public void onProcess(int progress) {

                    }
                });
            }else {
                // Shown when the user cancels or is refused authorisation.
                ToastUtils.showToastShort(this,"授权取消");
            }
        }

        // Runs for every response type, including unhandled ones, so this activity never stays on
        // screen.
        finish();
    }
}
