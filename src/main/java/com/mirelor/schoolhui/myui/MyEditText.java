/*
 * EditText for numeric fields whose value is range-checked while typing. Each filter setter
 * replaces the previous one (the last call wins): setIntergerFilter accepts whole numbers up to a
 * maximum, setMaxmumFilter accepts numbers up to a maximum with a limited number of decimals.
 * A keystroke that would make the text invalid or exceed the maximum is dropped.
 */
package com.mirelor.schoolhui.myui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whole numbers only, at most {@code max}.
     */
    public void setIntergerFilter(int max) {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new RangeFilter(max, 0)});
    }

    /**
     * Numbers at most {@code max} with at most {@code decimals} digits after the point
     * (0 means whole numbers only).
     */
    public void setMaxmumFilter(double max, int decimals) {
        setInputType(decimals > 0
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new RangeFilter(max, Math.max(0, decimals))});
    }

    /**
     * Checks the text as it would be after the edit; returns "" to reject the edit.
     */
    private static class RangeFilter implements InputFilter {
        private final double max;
        private final String pattern;

        RangeFilter(double max, int decimals) {
            this.max = max;
            this.pattern = decimals > 0 ? "\\d*(\\.\\d{0," + decimals + "})?" : "\\d*";
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.isEmpty()) {
                return null;
            }
            if (!result.matches(pattern)) {
                return "";
            }
            if (result.equals(".")) {
                return null;
            }
            try {
                return Double.parseDouble(result) > max ? "" : null;
            } catch (NumberFormatException e) {
                return "";
            }
        }
    }
}
