/*
 * The app's logger. It hands on to android.util.Log under the tag "schoolhui" (or the given tag),
 * prefixing each message with the calling class and line so that a log line can be traced back.
 * j pretty-prints a JSON text. Nothing is logged while ENABLE is false.
 */
package com.mirelor.schoolhui.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class Log {
    public static boolean ENABLE = true;
    private static final String TAG = "schoolhui";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (ENABLE) android.util.Log.v(tag, where() + msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ENABLE) android.util.Log.d(tag, where() + msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ENABLE) android.util.Log.i(tag, where() + msg);
    }

    public static void i(String tag, String msg, String detail) {
        i(tag, msg + detail);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLE) android.util.Log.e(tag, where() + msg);
    }

    /**
     * Logs a JSON text indented; a text that is not JSON is logged as it is.
     */
    public static void j(String json) {
        if (!ENABLE) return;
        String out;
        try {
            out = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            out = json;
        }
        android.util.Log.d(TAG, where() + out);
    }

    private static String where() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement e : trace) {
            if (!e.getClassName().equals(Log.class.getName())) {
                String cls = e.getClassName();
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + "): ";
            }
        }
        return "";
    }
}
