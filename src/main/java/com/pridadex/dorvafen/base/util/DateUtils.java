package com.pridadex.dorvafen.base.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in a given pattern.
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** A date the server sent as text ("yyyy-MM-dd HH:mm:ss", or ms since 1970) in the given pattern. */
    public static String format(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        if (date.matches("\\d+")) {
            return format(Long.parseLong(date), pattern);
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
            return format(parsed, pattern);
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    /** a number of seconds as hours:minutes:seconds (a count-down) */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
