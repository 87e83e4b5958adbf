/*
 * Gives a RecyclerView an elastic "bounce" at its ends: dragging past the first or last item
 * moves the whole list along with the finger (at half speed) and releasing springs it back.
 * The default edge glow is switched off for that list.
 */
package com.mirelor.schoolhui.myui.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /** Fraction of the finger's movement applied to the list while it is pulled past an end. */
    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_MS = 300;

    /**
     * @param orientation {@link #ORIENTATION_HORIZONTAL} or {@link #ORIENTATION_VERTICAL}, the
     *                    direction the list scrolls in
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnTouchListener(new BounceTouchListener(recyclerView, orientation == ORIENTATION_HORIZONTAL));
    }

    private static class BounceTouchListener implements View.OnTouchListener {
        private final RecyclerView view;
        private final boolean horizontal;
        private float lastPos = Float.NaN;

        BounceTouchListener(RecyclerView view, boolean horizontal) {
            this.view = view;
            this.horizontal = horizontal;
        }

        private float getOffset() {
            return horizontal ? view.getTranslationX() : view.getTranslationY();
        }

        private void setOffset(float offset) {
            if (horizontal) {
                view.setTranslationX(offset);
            } else {
                view.setTranslationY(offset);
            }
        }

        private boolean canScroll(int direction) {
            return horizontal ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates, because the view itself moves while it is pulled.
            float pos = horizontal ? event.getRawX() : event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().cancel();
                    lastPos = pos;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (Float.isNaN(lastPos)) {
                        lastPos = pos;
                        return false;
                    }
                    float delta = pos - lastPos;
                    lastPos = pos;
                    float offset = getOffset();
                    if (offset == 0) {
                        // Start pulling only at an end, and only when dragging away from the content.
                        boolean atStart = delta > 0 && !canScroll(-1);
                        boolean atEnd = delta < 0 && !canScroll(1);
                        if (!atStart && !atEnd) {
                            return false;
                        }
                    }
                    float next = offset + delta * DRAG_RATIO;
                    // Dragging back never pushes the list past its resting place.
                    if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
                        next = 0;
                    }
                    setOffset(next);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastPos = Float.NaN;
                    if (getOffset() != 0) {
                        (horizontal ? view.animate().translationX(0) : view.animate().translationY(0))
                                .setDuration(BOUNCE_BACK_MS)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
