/*
 * Draws the spanned text as a small chip: a rounded rectangle in the background colour with the
 * text in the text colour on top. The chip is as wide as the text plus a little side padding and
 * is vertically centred on the line.
 */
package com.mirelor.schoolhui.myui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;

    public RadiusBackgroundSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    private float padding(Paint paint) {
        return paint.getTextSize() * 0.2f;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end) + 2 * padding(paint));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float pad = padding(paint);
        float width = paint.measureText(text, start, end) + 2 * pad;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The chip spans the font's ascent to descent around the baseline, slightly enlarged.
        float chipTop = y + fm.ascent - pad / 2;
        float chipBottom = y + fm.descent + pad / 2;
        float radius = (chipBottom - chipTop) / 4;
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, chipTop, x + width, chipBottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + pad, y, paint);
        paint.setColor(oldColor);
    }
}
