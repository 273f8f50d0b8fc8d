package com.dradania.mdc.expert.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

    public static String formatWithPattern(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static Date parseDateTime(String timeStr) {
        try {
            return dateTimeFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
