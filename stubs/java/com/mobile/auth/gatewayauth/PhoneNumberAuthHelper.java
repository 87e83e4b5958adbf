/* Stand-in for Aliyun number-auth's PhoneNumberAuthHelper (not served by any registry): one-tap
 * phone sign-in is not available here, so no sign-in page is ever shown and quitLoginPage() has
 * nothing to close. */
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";

    /** Closes the one-tap sign-in page; this stand-in never opens one, so it only logs. */
    public void quitLoginPage() {
        Log.i(TAG, "quitLoginPage: no number-auth sign-in page is open");
    }
}
