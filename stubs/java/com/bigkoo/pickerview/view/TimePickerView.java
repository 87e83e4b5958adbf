/* Stand-in for Android-PickerView 4.x (not served by any registry): date/time wheels (year, month,
 * day, hour, minute, second; each column can be hidden) limited to a date range. On confirm the
 * chosen date goes to the OnTimeSelectListener. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final String[] labels;
    private final boolean centerLabel;

    /** Selected value per column (month is 0-based); hidden columns keep the initial date's. */
    private final int[] values = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] mins = new int[6];
    private final int[] maxs = new int[6];

    public TimePickerView(Context context, Style style, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, Calendar start, Calendar end, String[] labels, boolean centerLabel) {
        super(context, style);
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.labels = labels;
        this.centerLabel = centerLabel;

        Calendar initial = (Calendar) date.clone();
        if (initial.before(start)) {
            initial = (Calendar) start.clone();
        } else if (initial.after(end)) {
            initial = (Calendar) end.clone();
        }
        for (int i = 0; i < 6; i++) {
            values[i] = initial.get(FIELDS[i]);
            mins[i] = Integer.MIN_VALUE;
        }
        for (int i = 0; i < 6; i++) {
            if (type != null && i < type.length && type[i]) {
                final int column = i;
                wheels[i] = addWheel();
                if (centerLabel && labels[i] != null && !labels[i].isEmpty()) {
                    TextView label = new TextView(context);
                    label.setText(labels[i]);
                    label.setTextColor(style.textColorCenter);
                    label.setGravity(Gravity.CENTER);
                    wheelRow.addView(label);
                }
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    values[column] = mins[column] + newVal;
                    updateWheels();
                });
            }
        }
        updateWheels();
    }

    @Override
    protected void onSubmit(View submitView) {
        if (listener == null) {
            return;
        }
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        if (picked.before(start)) {
            picked = (Calendar) start.clone();
        } else if (picked.after(end)) {
            picked = (Calendar) end.clone();
        }
        listener.onTimeSelect(picked.getTime(), submitView);
    }

    /** Clamps the values to the range and re-fills any wheel whose range changed. */
    private void updateWheels() {
        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);
        int[] lo = new int[6];
        int[] hi = new int[6];

        lo[0] = startYear;
        hi[0] = endYear;
        values[0] = clamp(values[0], lo[0], hi[0]);

        boolean atStartYear = values[0] == startYear;
        boolean atEndYear = values[0] == endYear;
        lo[1] = atStartYear ? start.get(Calendar.MONTH) : 0;
        hi[1] = atEndYear ? end.get(Calendar.MONTH) : 11;
        values[1] = clamp(values[1], lo[1], hi[1]);

        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(values[0], values[1], 1);
        boolean atStartMonth = atStartYear && values[1] == start.get(Calendar.MONTH);
        boolean atEndMonth = atEndYear && values[1] == end.get(Calendar.MONTH);
        lo[2] = atStartMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        hi[2] = atEndMonth ? end.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        values[2] = clamp(values[2], lo[2], hi[2]);

        lo[3] = 0;
        hi[3] = 23;
        lo[4] = 0;
        hi[4] = 59;
        lo[5] = 0;
        hi[5] = 59;

        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            if (lo[i] != mins[i] || hi[i] != maxs[i]) {
                mins[i] = lo[i];
                maxs[i] = hi[i];
                List<String> texts = new ArrayList<>();
                for (int v = lo[i]; v <= hi[i]; v++) {
                    int shown = i == 1 ? v + 1 : v;
                    String text = i == 0 ? String.valueOf(shown) : String.format(Locale.ROOT, "%02d", shown);
                    if (!centerLabel && labels[i] != null) {
                        text += labels[i];
                    }
                    texts.add(text);
                }
                fill(wheel, texts, values[i] - lo[i]);
            } else if (wheel.getValue() != values[i] - lo[i]) {
                wheel.setValue(values[i] - lo[i]);
            }
        }
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
