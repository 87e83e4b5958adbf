/*
 * A PopupWindow with a pointer (arrow) image above its content. The content view and background
 * given to it go into the box under the pointer; when shown as a drop-down, the pointer is moved
 * to point at the middle of the anchor view.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PointerPopupWindow extends PopupWindow {
    private LinearLayout container;
    private ImageView pointer;
    private FrameLayout content;

    /**
     * @param width width of the popup in pixels
     */
    public PointerPopupWindow(Context context, int width) {
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        pointer = new ImageView(context);
        container.addView(pointer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        container.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(container);
        // The window itself stays transparent so only the pointer and the content box show.
        super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Puts view in the box under the pointer.
     */
    @Override
    public void setContentView(View view) {
        if (content == null) {
            // Called by the PopupWindow constructor before the box exists.
            super.setContentView(view);
            return;
        }
        content.removeAllViews();
        if (view != null) {
            content.addView(view);
        }
    }

    /**
     * Sets the background of the content box (not of the pointer).
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (content == null) {
            super.setBackgroundDrawable(background);
            return;
        }
        content.setBackground(background);
    }

    /**
     * @param resId drawable or mipmap of the pointer arrow
     */
    public void setPointerImageRes(int resId) {
        pointer.setImageResource(resId);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        container.post(() -> {
            int[] anchorPos = new int[2];
            int[] popupPos = new int[2];
            anchor.getLocationOnScreen(anchorPos);
            container.getLocationOnScreen(popupPos);
            float x = anchorPos[0] + anchor.getWidth() / 2f - popupPos[0] - pointer.getWidth() / 2f;
            float max = Math.max(0, container.getWidth() - pointer.getWidth());
            pointer.setTranslationX(Math.max(0, Math.min(max, x)));
        });
    }
}
