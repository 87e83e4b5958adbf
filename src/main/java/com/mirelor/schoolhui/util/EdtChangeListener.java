/*
 * Callback reporting a field's position, its text and a combined result string.
 */
package com.mirelor.schoolhui.util;

public interface EdtChangeListener {
     void getEdtChangeListener(int position,String text,String allResult);
}
