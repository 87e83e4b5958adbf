/*
 * Bottom dialog for picking a date (optionally with hour and minute) between two instants, with
 * one wheel per field. The wheels only offer values inside the range; confirming hands the chosen
 * moment as milliseconds to the callback. show(String) preselects a "yyyy-MM-dd[ HH:mm]" text.
 */
package com.mirelor.schoolhui.myui.other;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.mirelor.schoolhui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CustomDatePicker extends Dialog {

    public interface Callback {
        /**
         * @param timestamp the chosen moment in milliseconds (start of the day without precise time)
         */
        void onTimeSelected(long timestamp);
    }

    private final Callback callback;
    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker npYear, npMonth, npDay, npHour, npMinute;
    private boolean canShowPreciseTime = true;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;

    /**
     * @param beginTimestamp earliest selectable moment in milliseconds
     * @param endTimestamp   latest selectable moment in milliseconds
     */
    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        super(context, R.style.MyDialogStyle);
        this.callback = callback;
        begin.setTimeInMillis(Math.min(beginTimestamp, endTimestamp));
        end.setTimeInMillis(Math.max(beginTimestamp, endTimestamp));
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        setContentView(R.layout.custom_date_picker);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        npYear = findViewById(R.id.npYear);
        npMonth = findViewById(R.id.npMonth);
        npDay = findViewById(R.id.npDay);
        npHour = findViewById(R.id.npHour);
        npMinute = findViewById(R.id.npMinute);
        npYear.setFormatter(v -> v + "年");
        npMonth.setFormatter(v -> String.format(Locale.CHINA, "%02d月", v));
        npDay.setFormatter(v -> String.format(Locale.CHINA, "%02d日", v));
        npHour.setFormatter(v -> String.format(Locale.CHINA, "%02d时", v));
        npMinute.setFormatter(v -> String.format(Locale.CHINA, "%02d分", v));
        for (NumberPicker np : new NumberPicker[]{npYear, npMonth, npDay, npHour, npMinute}) {
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            np.setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges(picker));
        }
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onTimeSelected(getSelected().getTimeInMillis());
            }
        });
        select(end);
    }

    /**
     * Whether the hour and minute wheels are shown (default true).
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        npHour.setVisibility(visibility);
        npMinute.setVisibility(visibility);
    }

    /**
     * Whether a wheel wraps around from its last value to its first (default true).
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
        applyLoop();
    }

    /**
     * Whether a wheel whose range changed because of another wheel fades in (default true).
     */
    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /**
     * Back key and outside taps close the picker only when cancelable.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        setCanceledOnTouchOutside(flag);
    }

    /**
     * Shows the picker with the given "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" text selected; a text that
     * does not parse selects the end of the range. Values outside the range are moved into it.
     */
    public void show(String dateText) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(dateText));
        select(c);
        show();
    }

    private long parse(String text) {
        if (text != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        return end.getTimeInMillis();
    }

    private void select(Calendar c) {
        long t = Math.max(begin.getTimeInMillis(), Math.min(end.getTimeInMillis(), c.getTimeInMillis()));
        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(t);
        setRange(npYear, begin.get(Calendar.YEAR), end.get(Calendar.YEAR));
        npYear.setValue(s.get(Calendar.YEAR));
        setRange(npMonth, minMonth(), maxMonth());
        npMonth.setValue(s.get(Calendar.MONTH) + 1);
        setRange(npDay, minDay(), maxDay());
        npDay.setValue(s.get(Calendar.DAY_OF_MONTH));
        setRange(npHour, minHour(), maxHour());
        npHour.setValue(s.get(Calendar.HOUR_OF_DAY));
        setRange(npMinute, minMinute(), maxMinute());
        npMinute.setValue(s.get(Calendar.MINUTE));
        applyLoop();
    }

    /**
     * After a wheel changed, narrows the wheels after it to what the range allows.
     */
    private void updateRanges(NumberPicker changed) {
        NumberPicker[] order = {npYear, npMonth, npDay, npHour, npMinute};
        boolean after = false;
        for (NumberPicker np : order) {
            if (after) {
                int oldMin = np.getMinValue(), oldMax = np.getMaxValue();
                int lo, hi;
                if (np == npMonth) {
                    lo = minMonth();
                    hi = maxMonth();
                } else if (np == npDay) {
                    lo = minDay();
                    hi = maxDay();
                } else if (np == npHour) {
                    lo = minHour();
                    hi = maxHour();
                } else {
                    lo = minMinute();
                    hi = maxMinute();
                }
                setRange(np, lo, hi);
                if (canShowAnim && (lo != oldMin || hi != oldMax) && np.getVisibility() == View.VISIBLE) {
                    ObjectAnimator.ofFloat(np, "alpha", 0.3f, 1f).setDuration(200).start();
                }
            }
            if (np == changed) {
                after = true;
            }
        }
        applyLoop();
    }

    private void setRange(NumberPicker np, int min, int max) {
        int value = np.getValue();
        // Widen first so min never exceeds max in between.
        np.setMinValue(0);
        np.setMaxValue(max);
        np.setMinValue(min);
        np.setValue(Math.max(min, Math.min(max, value)));
    }

    private void applyLoop() {
        for (NumberPicker np : new NumberPicker[]{npYear, npMonth, npDay, npHour, npMinute}) {
            np.setWrapSelectorWheel(scrollLoop);
        }
    }

    private boolean atBeginYear() {
        return npYear.getValue() == begin.get(Calendar.YEAR);
    }

    private boolean atEndYear() {
        return npYear.getValue() == end.get(Calendar.YEAR);
    }

    private boolean atBeginMonth() {
        return atBeginYear() && npMonth.getValue() == begin.get(Calendar.MONTH) + 1;
    }

    private boolean atEndMonth() {
        return atEndYear() && npMonth.getValue() == end.get(Calendar.MONTH) + 1;
    }

    private boolean atBeginDay() {
        return atBeginMonth() && npDay.getValue() == begin.get(Calendar.DAY_OF_MONTH);
    }

    private boolean atEndDay() {
        return atEndMonth() && npDay.getValue() == end.get(Calendar.DAY_OF_MONTH);
    }

    private boolean atBeginHour() {
        return atBeginDay() && npHour.getValue() == begin.get(Calendar.HOUR_OF_DAY);
    }

    private boolean atEndHour() {
        return atEndDay() && npHour.getValue() == end.get(Calendar.HOUR_OF_DAY);
    }

    private int minMonth() {
        return atBeginYear() ? begin.get(Calendar.MONTH) + 1 : 1;
    }

    private int maxMonth() {
        return atEndYear() ? end.get(Calendar.MONTH) + 1 : 12;
    }

    private int minDay() {
        return atBeginMonth() ? begin.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int maxDay() {
        if (atEndMonth()) {
            return end.get(Calendar.DAY_OF_MONTH);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int minHour() {
        return atBeginDay() ? begin.get(Calendar.HOUR_OF_DAY) : 0;
    }

    private int maxHour() {
        return atEndDay() ? end.get(Calendar.HOUR_OF_DAY) : 23;
    }

    private int minMinute() {
        return atBeginHour() ? begin.get(Calendar.MINUTE) : 0;
    }

    private int maxMinute() {
        return atEndHour() ? end.get(Calendar.MINUTE) : 59;
    }

    /**
     * The wheels' moment; without precise time the start of the chosen day, but never before the
     * beginning of the range.
     */
    private Calendar getSelected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (canShowPreciseTime) {
            c.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue(), npHour.getValue(), npMinute.getValue());
        } else {
            c.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
            if (c.before(begin)) {
                c.setTimeInMillis(begin.getTimeInMillis());
            }
        }
        return c;
    }
}
