/*
 * Bitmap helpers: download a picture, and turn a bitmap into the bytes of a share thumbnail.
 */
package com.mirelor.schoolhui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
    /** WeChat takes share thumbnails of at most 128 KB. */
    private static final int MAX_THUMB_BYTES = 128 * 1024;

    /**
     * Downloads and decodes the picture at url; null when it can't be had. Blocks, so it is called
     * off the main thread.
     */
    public static Bitmap getUrlBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(e.toString());
            return null;
        }
    }

    /**
     * Like getUrlBitmap, but never null: the app's logo stands in when the picture can't be had
     * (e.g. an empty address), so a share still gets a thumbnail. Blocks.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = url == null || url.trim().isEmpty() ? null : getUrlBitmap(url);
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.logo);
    }

    /**
     * The bitmap as JPEG bytes, the quality lowered step by step and then the picture halved until
     * they fit in 128 KB (the limit of a WeChat thumbnail); null for a null bitmap.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_THUMB_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap scaled = bitmap;
        while (out.size() > MAX_THUMB_BYTES && scaled.getWidth() > 1 && scaled.getHeight() > 1) {
            Bitmap smaller = Bitmap.createScaledBitmap(scaled, scaled.getWidth() / 2, scaled.getHeight() / 2, true);
            if (scaled != bitmap) scaled.recycle();
            scaled = smaller;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != bitmap) scaled.recycle();
        return out.toByteArray();
    }
}
