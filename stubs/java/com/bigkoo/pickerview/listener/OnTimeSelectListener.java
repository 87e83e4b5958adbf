/* Stand-in for Android-PickerView 4.x (not served by any registry): receives the date chosen in a
 * TimePickerView when the user confirms. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
