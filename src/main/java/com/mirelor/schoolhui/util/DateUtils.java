/*
 * Bounds of days and months, and the current year and month.
 */
package com.mirelor.schoolhui.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Date getDayStartTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getDayEndTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    public static Date getFirstDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStartTime(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayEndTime(date));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * The first moment of the current month as "yyyy-MM-dd HH:mm:ss", e.g. "2021-09-01 00:00:00".
     */
    public static String getBeginDayOfMonth() {
        return DateFormatUtils.long2Str(getFirstDayOfMonth(new Date()).getTime(), true);
    }

    /**
     * The last second of the current month, e.g. "2021-09-30 23:59:59".
     */
    public static String getEndDayOfMonth() {
        return DateFormatUtils.long2Str(getLastDayOfMonth(new Date()).getTime(), true);
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The current month as two digits, e.g. "09", as the month picker writes it.
     */
    public static String getNowMonth() {
        return String.format(java.util.Locale.CHINA, "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
    }
}
