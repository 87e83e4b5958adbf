/*
 * Turns timestamps into display strings and builds year, month or day date pickers. The two
 * relative-time helpers parse a "yyyy-MM-dd HH:mm:ss" string and compare it with the current
 * clock. They pick a label from the millisecond gap first, then from the calendar-day gap and
 * isSameYear. The picker factories configure a TimePickerView whose range and visible columns
 * depend on a TYPE_* value. When the user confirms, the anonymous listener turns the chosen Date
 * into a display string plus start/end bounds and passes them to a TimeSelected callback. Every
 * formatter is created per call and uses the device's default time zone.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UTime {
    /**
     * Interval lengths in milliseconds. ONE_DAY_MILLIONS works out to 24 * 60 * 60 * 1000 =
     * 86,400,000, and the long type keeps later multiples from overflowing.
     */
    public final static long ONE_MINUTE_MILLIONS = 60 * 1000;
    public final static long ONE_HOUR_MILLIONS = 60 * ONE_MINUTE_MILLIONS;
    public final static long ONE_DAY_MILLIONS = 24 * ONE_HOUR_MILLIONS;
    /**
     * Picker modes read by both getTimePickerView overloads. They decide which wheel columns are
     * shown and which of time/start/end the selection callback fills in.
     */
    public final static int TYPE_NUM = 1;
    public final static int TYPE_YEAR = 2;
    public final static int TYPE_MONTH = 3;
    public final static int TYPE_WEEK = 4;
    public final static int TYPE_DAY = 5;
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Returns the current instant moved back by the given number of calendar days, keeping the
     * time of day. A negative argument moves it forward.
     */
    public static Date getDateBefore(int days) {
        Date d = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // A default Calendar is lenient, so a day-of-month that drops to zero or below rolls back
        // into earlier months. For example, the 3rd with days = 5 becomes day -2, which resolves
        // to a day near the end of the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - days);
        return now.getTime();
    }

    public static String millisToStringDate(long millis) {
        return millisToStringDate(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The pattern comes from the caller and is compiled on every call. An invalid pattern makes
     * the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String millisToStringDate(long millis, String type) {
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        Date d = new Date(millis);
        return sdf.format(d);
    }

    /**
     * @describe 距离当前时间描述
     */
    public static String getTimeAfter(String time) {
        // Returns the empty string when parsing fails, or when none of the branches below assigns
        // a label.
        String strTime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date createTime = format.parse(time);
            Date currentTime = new Date();
            // Positive when the parsed time lies in the future, so the branches below label
            // upcoming times such as tomorrow or the day after.
            long timeDiffer = (createTime.getTime() - currentTime.getTime());
            int daystatus = calendarDayDiff(createTime, currentTime);
            if (timeDiffer <= 10 * 60 * 1000) {//10分钟内
            } else if (timeDiffer < ONE_HOUR_MILLIONS) {//60分钟内
            }else if(daystatus==0){

            } else if (daystatus == 1) {
                // daystatus counts calendar days from today to the created day, across years.
                // Created on day 62 while today is day 61 gives 1.
                strTime ="明天";
            } else if (daystatus == 2) {
                strTime ="后天";
            } else if (isSameYear(createTime, currentTime)&&daystatus>2){
                // This covers a time in the same year that is more than two calendar days ahead;
                // anything else falls through to year-month.
                strTime = DateFormat.format("M月d日", createTime).toString();

            }
            else {
                strTime = DateFormat.format("yyyy-MM", createTime).toString();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }
    public static String getTimeDown(String time) {
        // Labels a past or future time as just now, minutes, hours, yesterday, month-day or
        // year-month, checking in that order. Returns "" if the string does not parse.
        String strTime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date createTime = format.parse(time);
            Date currentTime = new Date();
            long timeDiffer = (currentTime.getTime() - createTime.getTime());
            int daystatus;
            // For a future time, the gap is made positive and the day arguments are swapped. In
            // both directions daystatus then comes out zero or negative, so a time one calendar
            // day ahead also maps to -1.
            if (timeDiffer < 0) {
                timeDiffer = createTime.getTime() - currentTime.getTime();
                daystatus = calendarDayDiff(currentTime, createTime);
            } else {
                daystatus = calendarDayDiff(createTime, currentTime);
            }
            if (timeDiffer <= 10 * 60 * 1000) {//10分钟内
                strTime = "刚刚";
            } else if (timeDiffer < ONE_HOUR_MILLIONS) {//60分钟内
                // Integer division truncates. A gap of 1,500,000 ms gives 1,500,000 / 60000 = 25,
                // producing "25分钟前".
                strTime = timeDiffer / ONE_MINUTE_MILLIONS + "分钟前";
            } else if (daystatus == 0) {
                // Reached only for gaps of an hour or more on the same day-of-year. A gap of
                // 12,600,000 ms becomes 12,600,000 / 60 / 60 / 1000 = 3 (truncated), producing
                // "3小时前".
                strTime = timeDiffer / 60 / 60 / 1000 + "小时前";
            } else if (daystatus == -1) {
                // daystatus -1 means the dates are one calendar day apart, so the label is the
                // prefix plus the clock time of createTime.
                strTime = "昨天" + DateFormat.format("HH:mm", createTime);
            } else if (isSameYear(createTime, currentTime) && daystatus < -1) {
                // Older times within the same year show only month and day; times from a different
                // year fall to the year-month branch.
                strTime = DateFormat.format("MM-dd", createTime).toString();
            }
            else {
                strTime = DateFormat.format("yyyy-MM", createTime).toString();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }


    /**
     * Subtracts the DAY_OF_YEAR of end from that of star, so the year of each date does not enter
     * the result. Day 61 against day 62 gives -1.
     */
    public static int calculateDayStatus(Date star, Date end) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(star);
        int starday = startCalendar.get(Calendar.DAY_OF_YEAR);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        int endday = endCalendar.get(Calendar.DAY_OF_YEAR);
        return starday - endday;
    }

    private static int calendarDayDiff(Date star, Date end) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(star);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        int diff = startCalendar.get(Calendar.DAY_OF_YEAR) - endCalendar.get(Calendar.DAY_OF_YEAR);
        int year = startCalendar.get(Calendar.YEAR);
        endCalendar.set(Calendar.DAY_OF_YEAR, 1);
        while (endCalendar.get(Calendar.YEAR) < year) {
            diff += endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            endCalendar.add(Calendar.YEAR, 1);
        }
        while (endCalendar.get(Calendar.YEAR) > year) {
            endCalendar.add(Calendar.YEAR, -1);
            diff -= endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diff;
    }

    /**
     * True when both dates fall in the same Calendar.YEAR in the default time zone.
     */
    public static boolean isSameYear(Date star, Date end) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(star);
        int starday = startCalendar.get(Calendar.YEAR);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        int endday = endCalendar.get(Calendar.YEAR);
        if (starday == endday) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses with the given pattern and returns epoch milliseconds. A string that does not match
     * the pattern surfaces as ParseException from the parse call.
     */
    public static long stringToLong(String stringTime, String format)
            throws ParseException {
        Date d = stringToDate(stringTime, format);
        if (d == null)
            return 0;
        return dateToLong(d);
    }

    /**
     * A new SimpleDateFormat is built for each call, so no formatter instance is shared between
     * callers or threads.
     */
    public static Date stringToDate(String stringTime, String format)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = null;
        d = sdf.parse(stringTime);
        if (d == null)
            return null;
        return d;
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Builds a picker that starts on today and allows dates from January 1 of last year through
     * today. The type decides the columns and what the callback receives.
     */
    public static TimePickerView getTimePickerView(Context context, int type, TimeSelected selected) {
        Calendar startDate = Calendar.getInstance();
        int year = startDate.get(Calendar.YEAR);
        int month = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        Calendar selectedDate = Calendar.getInstance();
        // 月份从0开始
        Calendar startDates = Calendar.getInstance();
        // Month index 0 is January. Only year, month and day are set here, so the current time of
        // day stays in both range bounds.
        startDates.set(year - 1, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, month, day);

        // In the setType array the year column is always shown. Month is hidden only for
        // TYPE_YEAR, and day is shown only when the type is neither TYPE_YEAR nor TYPE_MONTH.
        // Hours, minutes and seconds are never shown.
        return new TimePickerBuilder(context, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                if (selected != null) {
                    String time = "", start = "", end = "";
                    // TYPE_NUM, TYPE_WEEK and unknown types leave time, start and end as empty
                    // strings, but the callback still receives the Date.
                    switch (type) {
                        case TYPE_NUM:
                            break;
                        case TYPE_YEAR:
                            time = DateFormatUtils.long2Str1(date.getTime(), 1);
                            // The bounds are built as text from the formatted year, giving the
                            // first and last second of that year.
                            start = time + "-01-01 00:00:00";
                            end = time + "-12-31 23:59:59";
                            break;
                        case TYPE_MONTH:
                            time = DateFormatUtils.long2Str1(date.getTime(), 2);
                            // Only the first ten characters of the formatted first and last days
                            // of the month are kept, then fixed start-of-day and end-of-day clock
                            // times are appended.
                            start = DateFormatUtils.long2Str(DateUtils.getFirstDayOfMonth(date).getTime(), true).substring(0, 10) + " 00:00:00";
                            end = DateFormatUtils.long2Str(DateUtils.getLastDayOfMonth(date).getTime(), true).substring(0, 10) + " 23:59:59";
                            break;
                        case TYPE_WEEK:
                            break;
                        case TYPE_DAY:
                            time = DateFormatUtils.long2Str1(date.getTime(), 3);
                            start = DateFormatUtils.long2Str(DateUtils.getDayStartTime(date).getTime(), true);
                            end = DateFormatUtils.long2Str(DateUtils.getDayEndTime(date).getTime(), true);
                            break;
                        default:
                            break;
                    }

                    selected.onTimeSelected(date, v, time, start, end);
                }
            }
        }).setType(new boolean[]{true, type != TYPE_YEAR, type != TYPE_YEAR && type != TYPE_MONTH, false, false, false}).
                        setTitleText("请选择").setOutSideCancelable(false) //点击屏幕，点在控件外部范围时，是否取消显示
                .setDate(selectedDate)
                .setRangDate(startDates, endDate)
                .setLabel("", "", "", "", "", "").isCenterLabel(false)
                .setOutSideCancelable(true).build();
    }
    
    /**
     * Same picker, but anchored to a "yyyy-MM-dd" string. The range runs from January 1 of the
     * year before that date up to the date itself, and the date is also the initial selection. An
     * unparseable string throws ParseException before any picker is built.
     */
    public static TimePickerView getTimePickerView(Context context, int type, String strStartDate, TimeSelected selected) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(strStartDate);
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);

        int year = startDate.get(Calendar.YEAR);
        int month = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        // 月份从0开始
        Calendar startDates = Calendar.getInstance();
        // For a start string in year Y, this gives January 1 of Y-1 as the earliest selectable
        // day.
        startDates.set(year - 1, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, month, day);

        return new TimePickerBuilder(context, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                if (selected != null) {
                    String time = "", start = "", end = "";
                    switch (type) {
                        case TYPE_NUM:
                            break;
                        case TYPE_YEAR:
                            // In year mode the year comes from the picked date.
                            time = DateFormatUtils.long2Str1(date.getTime(), 1);
                            start = time + "-01-01 00:00:00";
                            end = time + "-12-31 23:59:59";
                            break;
                        case TYPE_MONTH:
                            time = DateFormatUtils.long2Str1(date.getTime(), 2);
                            start = DateFormatUtils.long2Str(DateUtils.getFirstDayOfMonth(date).getTime(), true).substring(0, 10) + " 00:00:00";
                            end = DateFormatUtils.long2Str(DateUtils.getLastDayOfMonth(date).getTime(), true).substring(0, 10) + " 23:59:59";
                            break;
                        case TYPE_WEEK:
                            break;
                        case TYPE_DAY:
                            time = DateFormatUtils.long2Str1(date.getTime(), 3);
                            start = DateFormatUtils.long2Str(DateUtils.getDayStartTime(date).getTime(), true);
                            end = DateFormatUtils.long2Str(DateUtils.getDayEndTime(date).getTime(), true);
                            break;
                        default:
                            break;
                    }

                    selected.onTimeSelected(date, v, time, start, end);
                }
            }
        }).setType(new boolean[]{true, type != TYPE_YEAR, type != TYPE_YEAR && type != TYPE_MONTH, false, false, false}).
                        setTitleText("请选择").setOutSideCancelable(false) //点击屏幕，点在控件外部范围时，是否取消显示
                .setDate(endDate)
                .setRangDate(startDates, endDate)
                .setLabel("", "", "", "", "", "").isCenterLabel(false)
                .setOutSideCancelable(true).build();
    }

    /**
     * Receives the picked Date and the clicked view, plus the display string and range bounds
     * computed for the picker's type. Empty strings mean the type does not fill them.
     */
    public interface TimeSelected {
        void onTimeSelected(Date date, View v, String time, String start, String end);
    }
}
