/*
 * Exposes one method to JavaScript in a WebView; it only logs the JSON string that the page passes
 * in.
 */
package com.mirelor.schoolhui.util.jsinterface;

import android.webkit.JavascriptInterface;

import com.mirelor.schoolhui.util.Log;

public class JSParseAddress {
    private static final String TAG = JSParseAddress.class.getSimpleName();

    @JavascriptInterface
    public void smart(String json) {
        Log.e(json);
    }
}
