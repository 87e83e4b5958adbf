/*
 * Bind-phone screen opened after a QQ or WeChat sign-in whose account has no phone yet. It is the
 * bind-phone screen of ActBindPhone (same extras: bindType, qqAccessToken / wxCode, icon,
 * nickname, sex) and adds the number-auth helper that ActBindPhone closes once the phone is bound.
 */
package com.mirelor.schoolhui.activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class ActBindPhoneAli extends ActBindPhone {
    /**
     * The one-tap number-auth page, when one was opened for this binding; null otherwise.
     * ActBindPhone null-checks it and calls quitLoginPage() after a successful binding.
     */
    public static PhoneNumberAuthHelper mPhoneNumberAuthHelper;
}
