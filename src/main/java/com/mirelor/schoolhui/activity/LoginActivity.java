/*
 * The login screen that the other screens open when a session is needed: the SMS-code and
 * password login of NewLoginActivity. mPhoneNumberAuthHelper is the one-key login page, which the
 * QQ and WeChat logins close; mActivity is the login screen shown last, which they finish when
 * they are done.
 */
package com.mirelor.schoolhui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class LoginActivity extends NewLoginActivity {
    public static PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }
}
