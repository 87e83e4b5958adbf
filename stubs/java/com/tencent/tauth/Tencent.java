/* Stand-in for QQ connect's Tencent entry point (not served by any registry): QQ sign-in is not
 * available here, so login() reports an error to the listener and never signs anyone in. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    /** errorCode passed to IUiListener.onError when sign-in is asked for. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Always fails: reports onError with a UiError saying QQ sign-in is not available. */
    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available",
                    "no QQ connect service in this build (app id " + appId + ")"));
        }
    }

    /** No sign-in was started, so there is no result to hand over; returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }

    /** No sign-in was started, so there is no result to hand over; returns false. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
