package com.dradania.mdc.expert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The day rule of MDCApplication.isDateAfter (daily reset of the heritage choice and the notice). */
public class DateUtilTest {

    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    private static boolean isDateAfter(Date date1, Date date2) {
        return DateUtil.getDayStart(date1).getTime() > DateUtil.getDayStart(date2).getTime();
    }

    @Test
    public void laterDayCountsAsAfterButLaterTimeOfTheSameDayDoesNot() {
        assertTrue(isDateAfter(at(2024, 3, 1, 0, 10), at(2024, 2, 29, 23, 50)));
        assertFalse(isDateAfter(at(2024, 3, 1, 23, 59), at(2024, 3, 1, 8, 0)));
        assertTrue(isDateAfter(at(2024, 1, 1, 0, 0), new Date(0)));
    }

    @Test
    public void dayStartIsMidnightAndFormatsAsThatDay() {
        Date start = DateUtil.getDayStart(at(2024, 2, 29, 23, 50));
        assertEquals("2024-02-29 00:00:00", DateUtil.formatDateTime(start));
        assertEquals("2024-03-01", DateUtil.formatDate(DateUtil.addDays(start, 1)));
    }
}
