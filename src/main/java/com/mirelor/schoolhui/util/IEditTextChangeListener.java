/*
 * Callback that reports whether an edited text field currently holds text.
 */
package com.mirelor.schoolhui.util;

/**
 * 当EditText内容发生变化后调用，来通知activity
 **/
public interface IEditTextChangeListener {
    void textChange(boolean hasText);
}
