/*
 * Frees the images that Glide keeps in memory.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {

    /**
     * Glide clears its memory cache on the main thread only, so other threads are skipped.
     */
    public static void clearImageMemoryCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }
}
