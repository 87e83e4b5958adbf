/*
 * ImageSpan that centres its drawable vertically on the text. getSize reshapes the line's font
 * metrics around the drawable's height, and draw shifts the canvas so the drawable's middle meets
 * the middle of the text.
 */
package com.mirelor.schoolhui.myui.emotion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {
    public MyImageSpan(Drawable drawable) {
        super(drawable);
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            //设置行间距
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The line extent equals the drawable height, shifted up by a quarter of the font
            // height. For example, a drawable 60 high and a font 40 high give ascent -40 and
            // descent 20.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;
        }

        //图片宽度
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        //转换坐标让图片居中显示
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int transY = (y + fmPaint.descent + y + fmPaint.ascent);
        // For example, with baseline 100, ascent -30 and descent 8, the text middle is 89. A
        // drawable 40 high then gets transY 69, so it spans 69 to 109.
        transY = transY  / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
