/* Stand-in for EasyFloat (not served by any registry): shows a view as a draggable float over one
 * activity. The view is wrapped in a small frame that is added to the activity's decor view (or
 * its content view when the status bar area must be kept free) at the given gravity, moved by the
 * given offsets; a drag moves it and, with SidePattern.RESULT_HORIZONTAL, it then settles on the
 * nearer side. A float shown again under the same tag replaces the old one. */
package com.lzf.easyfloat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder collects the settings, and show() builds a FloatFrame, adds it to the chosen host and
 * records it under the tag (or the activity's class name) in FLOATS and as lastFloat. Both records
 * are weak references, so once a frame is gone getFloatView returns null. FloatFrame starts
 * intercepting touches once they pass the touch slop. From then on moveTo keeps the frame inside
 * its parent, and on release settle snaps it to the nearer side.
 */
public final class EasyFloat {

    private static final Map<String, WeakReference<View>> FLOATS = new HashMap<>();
    private static WeakReference<View> lastFloat;

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The layout of the float shown last, or null when it is gone. */
    public static View getFloatView() {
        View frame = lastFloat != null ? lastFloat.get() : null;
        if (frame instanceof FloatFrame && frame.getParent() != null) {
            return ((FloatFrame) frame).getChildCount() > 0 ? ((FloatFrame) frame).getChildAt(0) : null;
        }
        return null;
    }

    public static final class Builder {
        private final Activity activity;
        private SidePattern sidePattern;
        private boolean immersionStatusBar;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private View layout;
        private String tag;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        /** True: the float may cover the status bar area (it goes on the decor view). */
        public Builder setImmersionStatusBar(boolean immersionStatusBar) {
            this.immersionStatusBar = immersionStatusBar;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLayout(View layout) {
            this.layout = layout;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void show() {
            // Any ShowPattern other than CURRENT_ACTIVITY shows nothing in this stub, unlike
            // EasyFloat, which shows those patterns as system floating windows over the whole app.
            if (layout == null || activity == null || activity.getWindow() == null
                    || showPattern != ShowPattern.CURRENT_ACTIVITY) {
                return;
            }
            String key = tag != null ? tag : activity.getClass().getName();
            WeakReference<View> old = FLOATS.remove(key);
            View oldFrame = old != null ? old.get() : null;
            if (oldFrame != null && oldFrame.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldFrame.getParent()).removeView(oldFrame);
            }
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }

            ViewGroup host = immersionStatusBar
                    ? (ViewGroup) activity.getWindow().getDecorView()
                    : (ViewGroup) activity.findViewById(android.R.id.content);
            if (host == null) {
                return;
            }
            FloatFrame frame = new FloatFrame(activity, sidePattern);
            frame.addView(layout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setTranslationX(offsetX);
            frame.setTranslationY(offsetY);
            host.addView(frame, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

            WeakReference<View> ref = new WeakReference<>(frame);
            FLOATS.put(key, ref);
            lastFloat = ref;
        }
    }

    /** Holds the float layout; takes over the touch stream once it turns into a drag. */
    private static final class FloatFrame extends FrameLayout {
        private final SidePattern sidePattern;
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private float startTranslationX;
        private float startTranslationY;
        private boolean dragging;

        FloatFrame(Context context, SidePattern sidePattern) {
            super(context);
            this.sidePattern = sidePattern;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startTranslationX = getTranslationX();
                    startTranslationY = getTranslationY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getRawX() - downRawX) > touchSlop
                            || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startTranslationX = getTranslationX();
                    startTranslationY = getTranslationY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    moveTo(startTranslationX + event.getRawX() - downRawX,
                            startTranslationY + event.getRawY() - downRawY);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        settle();
                    }
                    dragging = false;
                    return true;
                default:
                    return true;
            }
        }

        /** Moves the frame, keeping it inside its parent. */
        private void moveTo(float translationX, float translationY) {
            View parent = (View) getParent();
            if (parent == null) {
                return;
            }
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
            setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
        }

        private void settle() {
            View parent = (View) getParent();
            if (sidePattern != SidePattern.RESULT_HORIZONTAL || parent == null) {
                return;
            }
            float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
            float target = centerX < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
            animate().translationX(target).setDuration(200).start();
        }
    }
}
