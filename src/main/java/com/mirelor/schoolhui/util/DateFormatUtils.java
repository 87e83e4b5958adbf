/*
 * Converts between millisecond times and the date texts that the server and the screens use.
 */
package com.mirelor.schoolhui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * "yyyy-MM-dd HH:mm:ss" when withTime, else "yyyy-MM-dd".
     */
    public static String long2Str(long millis, boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_TIME : DATE, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Short forms: 1 year, 2 year-month, 3 year-month-day, 5 hour:minute, 6 month-day hour:minute.
     */
    public static String long2Str1(long millis, int type) {
        String pattern;
        switch (type) {
            case 1:
                pattern = "yyyy";
                break;
            case 2:
                pattern = "yyyy-MM";
                break;
            case 5:
                pattern = "HH:mm";
                break;
            case 6:
                pattern = "MM-dd HH:mm";
                break;
            case 3:
            default:
                pattern = DATE;
                break;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Reads a text written as long2Str writes it; 0 when it does not parse.
     */
    public static long str2Long(String text, boolean withTime) {
        try {
            return new SimpleDateFormat(withTime ? DATE_TIME : DATE, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
