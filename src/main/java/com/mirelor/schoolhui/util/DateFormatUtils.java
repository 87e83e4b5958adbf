/*
 * Converts between millisecond times and the date texts that the server and the screens use, and
 * answers day and time-of-day questions (today?, inside opening hours?).
 */
package com.mirelor.schoolhui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /**
     * True when the "yyyy-MM-dd" date is today.
     */
    public static boolean IsToday(String day) throws ParseException {
        Date date = new SimpleDateFormat(DATE, Locale.CHINA).parse(day);
        return dayOffset(date.getTime()) == 0;
    }

    /**
     * Calendar days from today to millis: 0 today, -1 yesterday, 1 tomorrow.
     */
    public static int getTodayOrYesterdayIm(long millis) {
        return dayOffset(millis);
    }

    /**
     * The day of millis in words: 前天, 昨天, 今天, 明天, 后天, else "M月d日"; with withTime the
     * time follows, e.g. "今天 14:30".
     */
    public static String getTodayOrYesterday(long millis, boolean withTime) {
        String day;
        switch (dayOffset(millis)) {
            case -2:
                day = "前天";
                break;
            case -1:
                day = "昨天";
                break;
            case 0:
                day = "今天";
                break;
            case 1:
                day = "明天";
                break;
            case 2:
                day = "后天";
                break;
            default:
                day = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(millis));
                break;
        }
        return withTime ? day + " " + long2Str1(millis, 5) : day;
    }

    private static int dayOffset(long millis) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    /**
     * True when the time of day current ("HH:mm") comes before time, a time of day read the same
     * way (new SimpleDateFormat("HH:mm").parse(..).getTime()); false when current does not parse.
     */
    public static boolean currentTimeBefore(long time, String current) {
        long now = timeOfDay(current);
        return now != Long.MIN_VALUE && now < time;
    }

    /**
     * True when time, a time of day read with SimpleDateFormat("HH:mm"), lies from begin to end
     * ("HH:mm", both included); a range past midnight (22:00-02:00) works too.
     */
    public static boolean currentTimebelongTheRange(long time, String begin, String end) {
        long b = timeOfDay(begin);
        long e = timeOfDay(end);
        if (b == Long.MIN_VALUE || e == Long.MIN_VALUE) return false;
        return b <= e ? time >= b && time <= e : time >= b || time <= e;
    }

    private static long timeOfDay(String hhmm) {
        try {
            return new SimpleDateFormat("HH:mm").parse(hhmm.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * True when now lies between beginHour:beginMinute and endHour:endMinute (both included); an
     * end before the beginning means the range runs past midnight.
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMinute;
        int end = endHour * 60 + endMinute;
        return begin <= end ? current >= begin && current <= end : current >= begin || current <= end;
    }
}
