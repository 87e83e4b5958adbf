/*
 * Horizontal step bar: one icon per StepBean on a row, joined by lines, with the step's name
 * centred under its icon. A step's state picks its look: above 0 = done (complete icon, completed
 * text colour, completed line leading to it), 0 = current/pending (attention icon), below 0 = not
 * reached (default icon, uncompleted text and line colours). Setters return this for chaining.
 */
package com.mirelor.schoolhui.myui.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon positions are recomputed on every draw from the step count and width, and each step's state
 * is read at draw time.
 */
public class StepViewH extends View {

    /**
     * Holds the caller's StepBean objects, not the caller's list: later edits to that list are not
     * seen, but state changes made on the beans show up on the next draw.
     */
    private final List<StepBean> steps = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int completedLineColor = Color.parseColor("#2893FF");
    private int unCompletedLineColor = Color.parseColor("#DDDDDD");
    private int complectedTextColor = Color.parseColor("#333333");
    private int unComplectedTextColor = Color.parseColor("#999999");
    private Drawable completeIcon;
    private Drawable attentionIcon;
    /**
     * Defaults to 0, the evenly spread layout.
     */
    private Drawable defaultIcon;
    /** Length of the line between two icons in px; 0 spreads the steps evenly over the width. */
    private float linePadding;
    /**
     * Sizes are fixed in pixels at construction: 8dp icon radius, 6dp gap between icon and text,
     * 1dp lines.
     */
    private final float circleRadius;
    private final float textGap;
    private final float lineWidth;

    public StepViewH(Context context) {
        this(context, null);
    }

    public StepViewH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepViewH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleRadius = dp(8);
        textGap = dp(6);
        lineWidth = dp(1);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(lineWidth);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces the steps (name and state of each). */
    public StepViewH setStepViewTexts(List<StepBean> texts) {
        // The list is copied, so a null argument simply leaves no steps and nothing is drawn.
        steps.clear();
        if (texts != null) {
            steps.addAll(texts);
        }
        requestLayout();
        invalidate();
        return this;
    }

    public StepViewH setStepsViewIndicatorLinePadding(float linePadding) {
        this.linePadding = linePadding;
        // Positions are computed in onDraw, so a redraw is enough; the measured height does not
        // depend on this value.
        invalidate();
        return this;
    }

    public StepViewH setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public StepViewH setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public StepViewH setStepViewComplectedTextColor(int color) {
        complectedTextColor = color;
        invalidate();
        return this;
    }

    public StepViewH setStepViewUnComplectedTextColor(int color) {
        unComplectedTextColor = color;
        invalidate();
        return this;
    }

    public StepViewH setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public StepViewH setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    public StepViewH setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height is padding plus the icon diameter, the gap and one text line; e.g. a 16px radius,
        // 12px gap and 32px line give 76px plus padding. The width comes from the parent.
        int height = (int) Math.ceil(getPaddingTop() + 2 * circleRadius + textGap + (fm.descent - fm.ascent) + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /** Icon centre x of each step. */
    private float[] centres() {
        int n = steps.size();
        float[] xs = new float[n];
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Fixed spacing: centres are one diameter plus linePadding apart, and the row is centred.
        // E.g. n = 3, radius 16, linePadding 40, width 300 gives step 72, start 78, so centres 78,
        // 150 and 222. Many steps can run past the edges.
        if (linePadding > 0) {
            float step = 2 * circleRadius + linePadding;
            float start = left + (width - step * (n - 1)) / 2;
            for (int i = 0; i < n; i++) {
                xs[i] = start + step * i;
            }
        } else {
            for (int i = 0; i < n; i++) {
                // Even spread: each step gets a width/n slot with its icon in the middle; e.g.
                // width 300 and n = 3 give 50, 150 and 250.
                xs[i] = left + width * (2 * i + 1) / (2f * n);
            }
        }
        return xs;
    }

    private Drawable iconFor(int state) {
        // When the icon for a state is missing, any icon that is set is used in the order default,
        // attention, complete; null only if none is set.
        Drawable icon = state > 0 ? completeIcon : state == 0 ? attentionIcon : defaultIcon;
        if (icon == null) {
            icon = defaultIcon != null ? defaultIcon : attentionIcon != null ? attentionIcon : completeIcon;
        }
        return icon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = steps.size();
        if (n == 0) {
            return;
        }
        float[] xs = centres();
        float cy = getPaddingTop() + circleRadius;
        for (int i = 0; i < n - 1; i++) {
            // A line takes the colour of the step it leads to, so the line into step i+1 is
            // completed only when that step's state is above 0.
            linePaint.setColor(steps.get(i + 1).getState() > 0 ? completedLineColor : unCompletedLineColor);
            // Lines stop at the icon edges instead of running under the icons.
            canvas.drawLine(xs[i] + circleRadius, cy, xs[i + 1] - circleRadius, cy, linePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the negative ascent puts the top of the text textGap below the icon.
        float baseline = cy + circleRadius + textGap - fm.ascent;
        for (int i = 0; i < n; i++) {
            StepBean step = steps.get(i);
            int state = step.getState();
            Drawable icon = iconFor(state);
            if (icon != null) {
                icon.setBounds((int) (xs[i] - circleRadius), (int) (cy - circleRadius),
                        (int) (xs[i] + circleRadius), (int) (cy + circleRadius));
                icon.draw(canvas);
            } else {
                // No icon given: a filled dot for a done step, a ring otherwise.
                linePaint.setColor(state > 0 ? completedLineColor : unCompletedLineColor);
                linePaint.setStyle(state > 0 ? Paint.Style.FILL : Paint.Style.STROKE);
                // Shrinking the radius by the line width keeps the stroked ring inside the icon's
                // bounds.
                canvas.drawCircle(xs[i], cy, circleRadius - lineWidth, linePaint);
                // linePaint is shared with the next steps, so its style is put back to FILL.
                linePaint.setStyle(Paint.Style.FILL);
            }
            String name = step.getName() == null ? "" : step.getName();
            textPaint.setColor(state > 0 ? complectedTextColor : unComplectedTextColor);
            // Keep the first and last names inside the view.
            float half = textPaint.measureText(name) / 2;
            // The x is clamped so the whole name stays inside the padding; e.g. width 300 and an
            // 80px name centred at 20 are drawn at 40.
            float x = Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, xs[i]));
            canvas.drawText(name, x, baseline, textPaint);
        }
    }
}
