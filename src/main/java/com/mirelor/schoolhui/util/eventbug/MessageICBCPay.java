/*
 * Immutable event that carries one string message and is created only through getInstance, since
 * the constructor is private.
 */
package com.mirelor.schoolhui.util.eventbug;

public class MessageICBCPay {
    public final String message;

    public static MessageICBCPay getInstance(String msg) {
        return new MessageICBCPay(msg);
    }

    private MessageICBCPay(String message) {
        this.message = message;
    }
}
