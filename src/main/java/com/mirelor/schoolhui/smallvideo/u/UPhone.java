/*
 * Status-bar look of the short-video screens: content is drawn behind a transparent status bar,
 * with white icons over dark content (dark mode) or dark icons over light content (light mode).
 */
package com.mirelor.schoolhui.smallvideo.u;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UPhone {

    private UPhone() {
    }

    /** Transparent status bar with white icons, for dark pages such as the video feed. */
    public static void setStatusBarDarkMode(Activity activity) {
        apply(activity, false);
    }

    /** Transparent status bar with dark icons (API 23+), for light pages. */
    public static void setStatusBarLightMode(Activity activity) {
        apply(activity, true);
    }

    private static void apply(Activity activity, boolean darkIcons) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }
}
