/* Stand-in for Android-PickerView 4.x (not served by any registry): one to three linked option
 * wheels (e.g. province / city / area). The second wheel lists options2.get(i) for the chosen
 * first item i, the third options3.get(i).get(j). On confirm the chosen indices go to the
 * OnOptionsSelectListener. As the library's wheel adapters hold the given lists, items added to a
 * list after setPicker show when the panel opens. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final int initialOption1;

    private List<T> options1 = Collections.emptyList();
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;

    /** How many first-level items wheel1 holds. */
    private int filled;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context, Style style, OnOptionsSelectListener listener, int initialOption1) {
        super(context, style);
        this.listener = listener;
        this.initialOption1 = initialOption1;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2,
                          List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1 != null ? options1 : Collections.emptyList();
        this.options2 = options2;
        this.options3 = options2 != null ? options3 : null;

        wheelRow.removeAllViews();
        wheel1 = addWheel();
        wheel2 = this.options2 != null ? addWheel() : null;
        wheel3 = this.options3 != null ? addWheel() : null;

        fill(wheel1, texts(this.options1), initialOption1);
        filled = this.options1.size();
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> refreshWheel2());
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> refreshWheel3());
        }
        refreshWheel2();
    }

    @Override
    protected void onShow() {
        if (wheel1 != null && options1.size() != filled) {
            fill(wheel1, texts(options1), filled == 0 ? initialOption1 : wheel1.getValue());
            filled = options1.size();
            refreshWheel2();
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        if (listener == null || wheel1 == null || options1.isEmpty()) {
            return;
        }
        listener.onOptionsSelect(wheel1.getValue(),
                wheel2 != null ? wheel2.getValue() : 0,
                wheel3 != null ? wheel3.getValue() : 0,
                submitView);
    }

    private void refreshWheel2() {
        if (wheel2 == null) {
            return;
        }
        fill(wheel2, texts(itemAt(options2, wheel1.getValue())), 0);
        refreshWheel3();
    }

    private void refreshWheel3() {
        if (wheel3 == null) {
            return;
        }
        List<? extends List<T>> level3 = itemAt(options3, wheel1.getValue());
        fill(wheel3, texts(itemAt(level3, wheel2.getValue())), 0);
    }

    private static <E> E itemAt(List<? extends E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static List<String> texts(List<?> items) {
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                out.add(String.valueOf(item));
            }
        }
        return out;
    }
}
