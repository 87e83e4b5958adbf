/*
 * Screen measurements and unit conversions, and the height of the soft keyboard (measured while
 * it is open and remembered for panels that take its place).
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {
    /** Key of the remembered keyboard height in the preferences. */
    private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";

    /**
     * The keyboard height last measured, in pixels; 0 until one is known. SoftKeyBoardListener
     * sets it too.
     */
    public static int soft_input_height;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(context, 24);
    }

    /**
     * The height the keyboard takes right now: the part of the window below the visible frame,
     * less the navigation bar; 0 when it is closed. A height found is remembered for
     * getKeyBoardHeight.
     */
    public static int getSupportSoftInputHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int height = decor.getRootView().getHeight() - r.bottom - getNavigationBarHeight(activity);
        if (height < 0) height = 0;
        if (height > 0 && height != soft_input_height) {
            soft_input_height = height;
            UPreferenceConfig.putInt(KEY_SOFT_INPUT_HEIGHT, height);
        }
        return height;
    }

    /**
     * The keyboard height last measured (kept across starts), or 260 dp before any was measured.
     */
    public static int getKeyBoardHeight(Activity activity) {
        if (soft_input_height <= 0) {
            soft_input_height = UPreferenceConfig.getInt(KEY_SOFT_INPUT_HEIGHT, 0);
        }
        return soft_input_height > 0 ? soft_input_height : dp2px(activity, 260);
    }

    /** The on-screen navigation bar's height: the real display height less the usable one. */
    private static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
