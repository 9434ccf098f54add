/*
 * Formats and parses dates with a SimpleDateFormat built per call in Locale.CHINA and the default
 * time zone. Also has helpers for countdowns, second-based durations and weekday names.
 */
package com.android.applibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化
 */
public class DateUtils {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Uses the caller's instance as is, so its locale and time zone apply.
     */
    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        // A fresh SimpleDateFormat on each call, since one instance cannot be shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatTime(long time) {
        return formatDate(time, TIME_FORMAT);
    }

    public static String formatTime(long time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatTimestamp(long time) {
        return formatDate(time, DATE_TIME_PATTERN);
    }

    public static String formatDateTime(long time) {
        return formatDate(time, "MM月dd日 HH:mm");
    }

    /**
     * 倒计时显示 mm:ss
     */
    public static String formatCountDown(long millis) {
        // Negative input clamps to 0, and minutes are not capped at 59: 3,725,000 ms gives
        // "62:05".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 时长（秒）显示为 x小时x分钟
     */
    public static String formatDuration(String secondsStr) {
        long seconds;
        try {
            seconds = Long.parseLong(secondsStr);
        } catch (NumberFormatException e) {
            return "";
        }
        // Example: 3,725 s gives 1 hour and 2 minutes, so "1小时2分钟". 45 s has 0 minutes but is
        // raised to "1分钟", and 0 s gives "0分钟". A null or non-numeric string returns "".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return Math.max(minutes, seconds > 0 ? 1 : 0) + "分钟";
    }

    /**
     * "yyyy-MM-dd HH:mm" 转时间戳（毫秒）字符串
     */
    public static String dateStringToTimestamp(String date) throws ParseException {
        // Throws ParseException when the text does not match "yyyy-MM-dd HH:mm".
        return String.valueOf(new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(date).getTime());
    }

    /**
     * "yyyy-MM-dd" 对应的星期
     */
    public static String getWeekOfDate(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the
            // Sunday-first table; unparsable text returns "".
            return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
}
