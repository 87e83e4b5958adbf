/*
 * Immutable event holding one string message; the private constructor means instances come only
 * from getInstance.
 */
package com.mirelor.schoolhui.util.eventbug;

public class MessageSubmitPay {
    public final String message;

    public static MessageSubmitPay getInstance(String msg) {
        return new MessageSubmitPay(msg);
    }

    private MessageSubmitPay(String message) {
        this.message = message;
    }
}
