/* Stand-in for the Aliyun short-video demo's common module (not served by any registry): shows a
 * short android Toast. */
package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
