package com.example.xylogistics.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting and parsing in the device's time zone. Dates travel as "yyyy-MM-dd" and times
 * as "yyyy-MM-dd HH:mm:ss", the forms the server uses.
 */
public class DateUtil {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-03-05".
     */
    public static String getStringForYYYY_MM_DD(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * Same as getStringForYYYY_MM_DD(Date).
     */
    public static String getDateForYYYY_MM_DD(Date date) {
        return getStringForYYYY_MM_DD(date);
    }

    /**
     * Reads "yyyy-MM-dd" (single-digit month or day also accepted) as midnight of that day.
     */
    public static Date getDateForYYYY_MM_DD(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
    }

    /**
     * "HH:mm", e.g. "08:05".
     */
    public static String getStringForHH_MI(Date date) {
        return format("HH:mm", date);
    }

    /**
     * "HH:mm:ss".
     */
    public static String getStringForHH_MI_SS(Date date) {
        return format("HH:mm:ss", date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", the time printed on clock-in photos.
     */
    public static String getStringForYYYY_MM_DD_HH_MI_SS3(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss.SSS", for log lines.
     */
    public static String getStringForYYYY_MM_DD_HH_MI_SS_SSS(Date date) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", date);
    }

    /**
     * The day of the week in Chinese, "星期一" to "星期日".
     */
    public static String getWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, or 0 when the text does not parse.
     */
    public static long getStringTimeToLong2(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date moved by the given number of days (negative goes back), same time of day.
     */
    public static Date offsetDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Whole calendar days from start to end, negative when end is earlier; times of day are
     * ignored. 2024-01-01 to 2024-01-31 gives 30.
     */
    public static int getGapCount(Date start, Date end) {
        long from = startOfDay(start).getTimeInMillis();
        long to = startOfDay(end).getTimeInMillis();
        // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
        return (int) Math.round((to - from) / (24d * 60 * 60 * 1000));
    }

    /**
     * count days as "yyyy-MM-dd", the given date first, then each day before it.
     */
    public static List<String> getDateList(Date date, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(getStringForYYYY_MM_DD(offsetDay(date, -i)));
        }
        return list;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
