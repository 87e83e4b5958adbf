/*
 * Click callback of the tag label views: the tapped label's index, its view and its text.
 */
package com.mirelor.schoolhui.myui.tag;

import android.view.View;

public interface OnTagLabelClickListener {

    void onClick(int index, View v, String label);
}
