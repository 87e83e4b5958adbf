/*
 * Floating image button the user can drag anywhere over its parent; let go, it sticks to the
 * nearer left or right edge. Three seconds after a drag it asks its CallBack to tuck it into that
 * edge (dismiss); a tap on a tucked button asks to bring it out again (show) instead of clicking.
 * The owner moves it in and out through its layout margins, which this view keeps at 0 otherwise.
 */
package com.mirelor.schoolhui.newcomergift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class DragFloatActionButton extends AppCompatImageView {

    public interface CallBack {
        /** Bring the button fully onto the screen at its edge. */
        void show();

        /** Tuck the button mostly past its edge. */
        void dismiss();
    }

    private static final long TUCK_DELAY_MS = 3000;

    private CallBack callBack;
    private final int touchSlop;
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;
    private boolean tucked;
    /** Edge the button sticks to, or null before it was dragged (then taken from its position). */
    private Boolean right;

    private final Runnable tuck = () -> {
        if (callBack != null && !tucked) {
            tucked = true;
            callBack.dismiss();
        }
    };

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Whether the button sits at the right edge of its parent. */
    public boolean isRight() {
        if (right != null) {
            return right;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            int[] rules = ((RelativeLayout.LayoutParams) lp).getRules();
            if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 || rules[RelativeLayout.ALIGN_PARENT_END] != 0) {
                return true;
            }
            if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 || rules[RelativeLayout.ALIGN_PARENT_START] != 0) {
                return false;
            }
        } else if (lp instanceof FrameLayout.LayoutParams) {
            int gravity = ((FrameLayout.LayoutParams) lp).gravity;
            if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                return true;
            }
        }
        View parent = (View) getParent();
        return parent != null && getX() + getWidth() / 2f > parent.getWidth() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(tuck);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && !tucked && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && parent != null) {
                    setX(clamp(startX + dx, 0, parent.getWidth() - getWidth()));
                    setY(clamp(startY + dy, 0, parent.getHeight() - getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (dragging) {
                    stickToEdge(parent);
                    postDelayed(tuck, TUCK_DELAY_MS);
                } else if (tucked) {
                    tucked = false;
                    if (callBack != null) {
                        callBack.show();
                    }
                    postDelayed(tuck, TUCK_DELAY_MS);
                } else {
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (dragging) {
                    stickToEdge(parent);
                }
                if (!tucked && (dragging || right != null)) {
                    postDelayed(tuck, TUCK_DELAY_MS);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the button to the nearer side edge through its layout (alignParent rule or gravity,
     * side margins 0) so the owner's margins tuck it; the vertical position stays as dragged.
     */
    private void stickToEdge(View parent) {
        if (parent == null) {
            return;
        }
        boolean toRight = getX() + getWidth() / 2f > parent.getWidth() / 2f;
        right = toRight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) lp;
            rl.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.removeRule(RelativeLayout.ALIGN_PARENT_START);
            rl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.removeRule(RelativeLayout.ALIGN_PARENT_END);
            rl.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.removeRule(RelativeLayout.CENTER_IN_PARENT);
            rl.addRule(toRight ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            rl.leftMargin = 0;
            rl.rightMargin = 0;
            setLayoutWithDraggedY(rl);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) lp;
            int vertical = fl.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? Gravity.TOP : fl.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            fl.gravity = vertical | (toRight ? Gravity.RIGHT : Gravity.LEFT);
            fl.leftMargin = 0;
            fl.rightMargin = 0;
            setLayoutWithDraggedY(fl);
        } else {
            // Other parents place the button themselves; it only slides over to the edge.
            setX(toRight ? parent.getWidth() - getWidth() : 0);
        }
    }

    /** Applies new layout params, keeping the dragged height as a vertical translation. */
    private void setLayoutWithDraggedY(ViewGroup.LayoutParams lp) {
        float y = getY();
        setTranslationX(0);
        float laidOutTop = getTop();
        setLayoutParams(lp);
        setTranslationY(y - laidOutTop);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tuck);
    }
}
