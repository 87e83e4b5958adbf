/*
 * The login screen that the other screens open when a session is needed: the SMS-code and
 * password login of NewLoginActivity, and its QQ and WeChat entries. The QQ entry opens
 * LoginQqAuthActivity; the WeChat entry asks WeChat to authorise (SendAuth, scope
 * snsapi_userinfo), and WeChat hands the answer to WXEntryActivity. mPhoneNumberAuthHelper is the
 * one-key login page, which the QQ and WeChat logins close; mActivity is the login screen shown
 * last, which they finish when they are done.
 */
package com.mirelor.schoolhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.schoolhui.R;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends NewLoginActivity {
    public static PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        findViewById(R.id.new_login_qq_btn).setOnClickListener(v -> startActivity(new Intent(this, LoginQqAuthActivity.class)));
        findViewById(R.id.new_login_wx_btn).setOnClickListener(v -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // the app's WeChat id, as UWX uses it for sharing
            WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER").sendReq(req);
        });
    }
}
