/*
 * Runs the Alipay account-authorization flow and binds the result to the current account.
 * `openAuthScheme` starts an `OpenAuthTask` and branches on its result code. On 9000 it posts the
 * returned `auth_code` to the server. If the server replies 200, it saves a bind flag and sends
 * message 1010 to `destination`, carrying the result bundle. Code 4001 shows a tip dialog; any
 * other code opens the bind-failure screen.
 */
package com.mirelor.schoolhui.buysell.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.buysell.a.ActBSBindAlipayFail;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AliPayLogin {
    public static void openAuthScheme(final Activity activity, final String destination) {
        Map<String, String> bizParams = new HashMap<>();
        String targetId = "YOUR_ALIPAY_APP_ID";
        // The auth URL asks only for scope `auth_base` and sends `state=init`.
        bizParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + targetId + "&scope=auth_base&state=init");
        OpenAuthTask task = new OpenAuthTask(activity);
        String appScheme = "tyyhunanhui";
        // The callback gets the result code, a memo and a result bundle; every branch below runs
        // inside it.
        task.execute(appScheme, OpenAuthTask.BizType.AccountAuth, bizParams, (resultCode, memo, returnUrl) -> {

            Log.e(String.format("结果码: %s\n结果信息: %s\n结果数据: %s", resultCode, memo, bundleToString(returnUrl)));

            // 9000: authorization succeeded, bind the auth code to the account on the server
            if (resultCode == 9000) {
                // Adds the result code to the same bundle that is later sent to `destination`, so
                // the receiver sees 9000 next to `auth_code`.
                returnUrl.putInt("code", resultCode);
                Map<String, Object> params = new HashMap<>();
                params.put("code", returnUrl.getString("auth_code"));
                params.put("type", 1);
                // `Key.accountId` is read when the callback fires, not when the flow starts.
                params.put("accountId", Key.accountId);
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/alipay/bindAlipay", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        int code = Utils.getInt(Utils.getResponseMap(response), "code");
                        // Any server code other than 200 leaves the flag unset and shows nothing.
                        if (code == 200) {
                            UPreferenceConfig.put("bindAlipay", 1);
                            MyApplication.getInstance().sendMessage(destination, KeyBroadcast.BS_BIND_ALIPAY_SUC, returnUrl);
                        }
                    }
                }).setType(OKTask.TYPE_CORE));

            } else if (resultCode == 4001) {
                FrgTipDialog.newInstance("您尚未安装支付宝，请安装后再添加账号。", null)
                        .setTextCancel("")
                        .setTextOk("知道了")
                        .show(((BaseActivity) activity).fm, "error");
            } else {
                activity.startActivity(new Intent(activity, ActBSBindAlipayFail.class));
            }
        }, false);
    }

    /**
     * Used only for the log line. It returns "null" for a null bundle, otherwise one `key=>value`
     * line per entry.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }
}
