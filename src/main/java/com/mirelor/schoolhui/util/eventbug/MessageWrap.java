/*
 * Immutable event wrapping a single string message; the private constructor forces creation
 * through getInstance.
 */
package com.mirelor.schoolhui.util.eventbug;

public class MessageWrap {

    public final String message;

    public static MessageWrap getInstance(String msg) {
        return new MessageWrap(msg);
    }

    private MessageWrap(String message) {
        this.message = message;
    }
}
