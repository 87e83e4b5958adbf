/*
 * Overrides both inset paths, the legacy fitSystemWindows and onApplyWindowInsets. On API 19 and
 * above this layout then pads itself only for the bottom system inset, whichever path the platform
 * calls.
 */
package com.mirelor.schoolhui.myui.emotion;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * 自定义LinearLayout
 * 在4.4以上，只保留系统窗口底部的insets（如键盘或nav bar的高度），
 * 并强制左、上、右的insets为 0
 * 在onApplyWindowInsets中拦截处理，最后调用父类
 */
public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // For example, insets with top 72 and bottom 840 become top 0 and bottom 840. The
            // layout grows its bottom padding for the keyboard but ignores the status bar.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom()));
        }
        // Below API 19 the insets pass through unchanged and super is not called.
        return insets;
    }

}
