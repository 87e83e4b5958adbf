/*
 * A movement method for TextViews holding MyClickSpan links. It flags a span as pressed when a
 * touch goes down on it, cancels the press if the finger slides off that span, and hands the final
 * event to LinkMovementMethod only while the press still holds. That final step is what makes a
 * tap fire the span's click.
 */
package com.mirelor.schoolhui.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span under the current touch, set on a down event and cleared when the gesture ends or
     * leaves the span.
     */
    private MyClickSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = getPressedSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                        spannable.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Sliding to a different span, or off all spans, cancels the press for the rest of the
            // gesture, so a later up event does not click.
            MyClickSpan touchedSpan = getPressedSpan(textView, spannable, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Every other action, including up and cancel, ends the gesture. super only runs when
            // the press survived the whole gesture.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(textView, spannable, event);
            }
            pressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Always consumes the event, even when no span was touched.
        return true;
    }

    /**
     * Converts the touch point into layout coordinates by removing the padding and adding the
     * scroll offset, then maps it to a character offset and returns the first MyClickSpan covering
     * that offset, or null.
     */
    private MyClickSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal returns the nearest offset, so a touch beyond the end of a line
        // maps to that line's last character position.
        int off = layout.getOffsetForHorizontal(line, x);

        MyClickSpan[] spans = spannable.getSpans(off, off, MyClickSpan.class);
        MyClickSpan touchedSpan = null;
        if (spans.length > 0) {
            touchedSpan = spans[0];
        }
        return touchedSpan;
    }
}
