/*
 * A TextView drawn as a small label with a rounded border (tags such as "满20减5", order buttons).
 * The border has the stroke colour, or the text colour when no stroke colour was set or when it
 * follows the text colour; a solid label is filled with that colour instead of outlined.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BorderLabelTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private final float radius;
    private int strokeColor;
    private boolean strokeColorSet;
    private boolean followTextColor;
    private boolean solid;

    public BorderLabelTextView(Context context) {
        this(context, null);
    }

    public BorderLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = Math.max(1f, density * 0.5f + 0.5f);
        radius = density * 3;
        // Labels built in code have no padding of their own; keep the text off the border.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int h = (int) (density * 4 + 0.5f);
            int v = (int) (density * 1 + 0.5f);
            setPadding(h, v, h, v);
        }
    }

    /**
     * When true the border always takes the current text colour, even after setStrokeColor.
     */
    public void setFollowTextColor(boolean followTextColor) {
        this.followTextColor = followTextColor;
        invalidate();
    }

    /**
     * True fills the label with the border colour, false draws only the outline.
     */
    public void setSolid(boolean solid) {
        this.solid = solid;
        invalidate();
    }

    /**
     * @param color a colour value (not a resource id)
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        this.strokeColorSet = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = followTextColor || !strokeColorSet ? getCurrentTextColor() : strokeColor;
        paint.setColor(color);
        paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        float inset = solid ? 0 : strokeWidth / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
