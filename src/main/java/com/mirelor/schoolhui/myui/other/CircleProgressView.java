/*
 * A ring showing a percentage (0-100): a light grey track with an arc drawn clockwise from the
 * top in the progress colour (coupon "已领 n%" rings).
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Draws a progress ring as a grey full-circle track, then a rounded orange arc that starts at the
 * top and sweeps clockwise in proportion to the stored percentage. setProgress and setProgColor
 * update state and invalidate, so onDraw repaints with the new values.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 3 dp stroke is converted to pixels; both paints share it, and onDraw insets the oval
        // by half of it.
        float stroke = getResources().getDisplayMetrics().density * 3;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#EDEDED"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF6A00"));
    }

    /**
     * @param colorRes a colour resource id, e.g. R.color.colorCoupon_red
     */
    public void setProgColor(int colorRes) {
        progressPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * @param progress percentage; values outside 0-100 are clamped
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so insetting by half the width keeps the ring inside
        // its square.
        float half = progressPaint.getStrokeWidth() / 2;
        // The ring fits the smaller padded side; e.g. 100x60 content gives a 60 px ring, centred
        // with 20 px on each side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Padding leaves no room, so nothing is drawn.
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // At 0 only the track is drawn.
        if (progress > 0) {
            // -90 degrees is the top; e.g. progress 25 sweeps 360*25/100 = 90 degrees, ending at
            // the right.
            canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        }
    }
}
