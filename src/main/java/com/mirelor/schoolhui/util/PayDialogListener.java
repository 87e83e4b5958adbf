/*
 * Receives the payment channel picked in PayDialog when the user submits.
 */
package com.mirelor.schoolhui.util;

public interface PayDialogListener {
    void getPayChannel(String channel);
}
