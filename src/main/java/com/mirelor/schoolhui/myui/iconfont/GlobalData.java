/*
 * Holds one app-wide Typeface in a static field, which stays null until something assigns it.
 */
package com.mirelor.schoolhui.myui.iconfont;

import android.graphics.Typeface;

public class GlobalData {
    public static Typeface typeface = null;
}
