/*
 * String helpers shared by the screens.
 */
package com.mirelor.schoolhui.util;

public class StringUtils {

    /**
     * True for null, "" and the text "null" that a missing JSON value turns into.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0 || "null".equals(s.toString());
    }
}
