/*
 * Contract for handing key-down events to a fragment; an implementation returns a boolean for each
 * key code and event.
 */
package com.mirelor.schoolhui.fragment;

import android.view.KeyEvent;

public interface FragmentKeyDownListener {
    boolean onFrgKeyDown(int keyCode, KeyEvent event);
}
