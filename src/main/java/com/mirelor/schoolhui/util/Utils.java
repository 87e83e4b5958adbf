/*
 * The app's shared helpers: the Map-based reading of the server's JSON answers, the public
 * parameters of every request, image loading, list layout managers, the loading dialog and the
 * guards against double clicks.
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.myui.other.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Whole numbers of an answer are read as Long, others as Double, so that getText gives "200"
     * and not "200.0".
     */
    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    public static long lastClickTime;
    private static long lastShowTime;
    private static final int FAST_INTERVAL = 500;

    public static Gson getGson() {
        return gson;
    }

    /**
     * The answer's JSON object as a Map; an empty Map when the text is not a JSON object.
     */
    public static Map<String, Object> getResponseMap(String json) {
        try {
            Map<String, Object> map = gson.fromJson(json, Map.class);
            return map == null ? new HashMap<>() : map;
        } catch (RuntimeException e) {
            Log.e(e.toString());
            return new HashMap<>();
        }
    }

    /**
     * The value under key as text; "" when it is missing or null.
     */
    public static String getText(Map map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static int getInt(Map map, String key) {
        return getInt(map, key, 0);
    }

    /**
     * The value under key as an int; def when it is missing or not a number.
     */
    public static int getInt(Map map, String key, int def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? def : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A text that is null, empty or "null" (what "" + null gives) counts as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /**
     * The app's version and platform, sent with every request as the form field publicParams.
     */
    public static String getPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        Context context = MyApplication.getInstance();
        try {
            params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            params.put("version", "");
        }
        return gson.toJson(params);
    }

    /**
     * True when the last click was less than 500 ms ago; the click is recorded either way.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * True when a loading dialog was asked for less than 500 ms ago.
     */
    public static boolean isFastShow() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastShowTime < FAST_INTERVAL;
        lastShowTime = now;
        return fast;
    }

    public static WaitDialog getLoadingDialog(Context context, String text) {
        WaitDialog dialog = new WaitDialog(context);
        dialog.setText(isEmpty(text) ? "加载中..." : text);
        return dialog;
    }

    public static LinearLayoutManager getLinearLayoutManagerV(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public static RequestManager getRequestManager(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static void displayImage(Context context, ImageView iv, String url) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        Glide.with(context).load(url).into(iv);
    }

    public static void displayImage(Fragment fragment, ImageView iv, String url) {
        if (fragment.getActivity() == null) return;
        Glide.with(fragment).load(url).into(iv);
    }

    /**
     * The activity in front, or null before any is started.
     */
    public static Activity getTopActivityInstance() {
        return MyApplication.getInstance().getTopActivity();
    }
}
