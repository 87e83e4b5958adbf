/* Stand-in for the Aliyun short-video demo's common utilities (not served by any registry): shows
 * a short android Toast. */
package com.aliyun.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
