/*
 * Immutable event holding a single string message; callers obtain instances through getInstance
 * because the constructor is private.
 */
package com.mirelor.schoolhui.util.eventbug;

public class MessageMallCart {
    public final String message;

    public static MessageMallCart getInstance(String msg) {
        return new MessageMallCart(msg);
    }

    private MessageMallCart(String message) {
        this.message = message;
    }
}
