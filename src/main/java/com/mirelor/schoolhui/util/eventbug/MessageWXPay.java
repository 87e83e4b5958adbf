/*
 * Immutable event with one string message, built only through getInstance because the constructor
 * is private.
 */
package com.mirelor.schoolhui.util.eventbug;

public class MessageWXPay {
    public final String message;

    public static MessageWXPay getInstance(String msg) {
        return new MessageWXPay(msg);
    }

    private MessageWXPay(String message) {
        this.message = message;
    }
}
