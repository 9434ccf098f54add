package com.pridadex.dorvafen.utils;

import com.pridadex.dorvafen.base.util.DateUtils;

import java.util.Date;

/**
 * The times of short-rent bookings: shown as text, and picked in half-hour steps.
 */
public final class DateUtils2 {
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    private DateUtils2() {
    }

    public static String formatTime(Date date, String pattern) {
        return DateUtils.format(date, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return DateUtils.format(millis, pattern);
    }

    /** a pick-up time as the booking card shows it */
    public static String formatTime(long millis) {
        return DateUtils.format(millis, "MM月dd日 HH:mm");
    }

    /** the next half hour at or after the given time */
    public static long roundTime(long millis) {
        return (millis + HALF_HOUR - 1) / HALF_HOUR * HALF_HOUR;
    }
}
