/*
 * Formats dates with fixed Chinese-locale patterns and computes calendar period boundaries in the
 * device's default time zone. The formatting methods reuse the shared static formatters, except
 * formatWithPattern, which builds a new one per call. Period starts derive from getDayStart. Each
 * period end is the next period's start minus one millisecond, so both are inclusive limits.
 */
package com.dradania.mdc.expert.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.CHINA);
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日", Locale.CHINA);

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static String formatDateTime(Date date){
        return dateTimeFormat.format(date);
    }

    public static String formatDateTimeMillis(long time) {
        return dateTimeFormat.format(new Date(time));
    }

    public static String formatYear(long time) {
        return yearFormat.format(new Date(time));
    }

    public static String formatDateMillis(long time) {
        return dateFormat.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        return monthDayFormat.format(new Date(time));
    }

    /**
     * Builds a formatter per call so any pattern works; an invalid pattern makes the
     * SimpleDateFormat constructor throw.
     */
    public static String formatWithPattern(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd HH:mm:ss, so callers must check the
     * result.
     */
    public static Date parseDateTime(String timeStr) {
        try {
            return dateTimeFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Date now() {
        return new Date();
    }

    // 00:00:00.000 of the day the date falls on.
    public static Date getDayStart(Date date) {
        // Calendar.getInstance uses the default time zone, so the boundary is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add rolls over months and years, and negative days go back; e.g. the 31st of a
        // month plus one day gives the 1st of the next.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    // The week runs Monday to Sunday.
    public static Date getWeekStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStart(date));
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; adding 5 mod 7 counts days since Monday: Monday
        // 2→0, Saturday 7→5, Sunday 1→6, so a Sunday belongs to the week that began six days
        // earlier.
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return c.getTime();
    }

    // Last millisecond of the week's Sunday.
    public static Date getWeekEnd(Date date) {
        // Seven days after Monday 00:00 is the next Monday 00:00; minus 1 ms gives Sunday
        // 23:59:59.999.
        return new Date(addDays(getWeekStart(date), 7).getTime() - 1);
    }

    public static Date getMonthStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStart(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    // Last millisecond of the month's last day.
    public static Date getMonthEnd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getMonthStart(date));
        // Adding a month to the 1st always lands on the next 1st whatever the month's length, e.g.
        // a February start gives 1 March.
        c.add(Calendar.MONTH, 1);
        return new Date(c.getTimeInMillis() - 1);
    }

    public static Date getYearStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStart(date));
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTime();
    }

    // Last millisecond of 31 December.
    public static Date getYearEnd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getYearStart(date));
        c.add(Calendar.YEAR, 1);
        return new Date(c.getTimeInMillis() - 1);
    }
}
