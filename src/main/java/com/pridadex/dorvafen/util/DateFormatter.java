package com.pridadex.dorvafen.util;

import com.pridadex.dorvafen.base.util.DateUtils;

/**
 * Dates the server sends (text "yyyy-MM-dd HH:mm:ss" or ms since 1970) shown in a pattern;
 * no pattern shows date and time to the minute.
 */
public class DateFormatter {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    public static String format(String date, String pattern) {
        return DateUtils.format(date, pattern == null ? DEFAULT_PATTERN : pattern);
    }
}
