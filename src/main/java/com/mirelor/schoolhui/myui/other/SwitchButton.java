/*
 * An on/off switch drawn as a rounded track with a white knob; a tap toggles it and slides the
 * knob. The listener hears every change of state, whether from a tap or from setChecked.
 */
package com.mirelor.schoolhui.myui.other;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Keeps an on/off state plus a knob position that follows it: setChecked, toggle and taps all
 * change the state, start the knob moving, then tell the listener. onDraw reads the knob position
 * both to place the knob and to blend the track colour, so each animation frame redraws both.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private boolean checked;
    /**
     * Knob position from 0 (off, left) to 1 (on, right).
     */
    private float fraction;
    /**
     * Kept so that a new change can cancel a slide still running.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no animation and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        animateKnob(checked ? 1f : 0f);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void animateKnob(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Before the first layout the knob jumps to its end, so a state set while the screen is
        // being built shows up without a slide.
        if (!isLaidOut()) {
            fraction = target;
            invalidate();
            return;
        }
        // Starts from the current position, so a change mid-slide reverses from where the knob is,
        // e.g. from 0.4 back to 0.
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 51 by 31 dp plus padding; at a density of 2 that is 102 by 62 px, shrunk
        // if the parent offers less.
        int w = resolveSize((int) (density * 51) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (density * 31) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the height as radius gives the track round ends.
        float radius = height / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, fraction));
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = density * 2;
        // The knob is 2dp smaller than the track's radius, leaving a rim of track colour.
        float knobRadius = radius - inset;
        // The knob centre runs from left + radius to left + width - radius: width 102, radius 31
        // and fraction 0.5 put it 51 px from left.
        float cx = left + radius + (width - 2 * radius) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }

    private static int blend(int from, int to, float f) {
        // Each channel is interpolated linearly and truncated, so f = 0 gives from and f = 1 gives
        // to.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
