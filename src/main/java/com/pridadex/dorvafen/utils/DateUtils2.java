package com.pridadex.dorvafen.utils;

import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.bean.Option1Bean;
import com.pridadex.dorvafen.bean.OptionBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The times of short-rent bookings: shown as text, and picked in half-hour steps.
 */
public final class DateUtils2 {
    /**
     * Step of roundTime and of the renewal picker: 30 minutes is 1,800,000 ms.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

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
        // Rounds up: adding HALF_HOUR - 1 before the division lifts any time past a boundary to
        // the next one, while a time on a boundary stays put. For example, 10:01 gives 10:30 and
        // 10:30 gives 10:30. Boundaries count from the epoch, so they match local :00 and :30
        // where the zone offset is a multiple of 30 minutes.
        return (millis + HALF_HOUR - 1) / HALF_HOUR * HALF_HOUR;
    }

    /** a time the server sent as text (ms, or "yyyy-MM-dd HH:mm:ss") in the pattern */
    public static String formatTime(String time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return DateUtils.format(date, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return DateUtils.format(millis, pattern);
    }

    public static String formatDate(String date, String pattern) {
        return DateUtils.format(date, pattern);
    }

    /** 周一 ... 周日 */
    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one indexes WEEK_DAYS,
        // which starts with Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** the rent days from start to end: every begun 24 hours counts, at least one */
    public static int getDayCount(long start, long end) {
        // Ceiling division. 24 h 1 min gives 2 days, and exactly 48 h gives 2. The max() turns a
        // zero or negative span into 1 before the cast.
        long days = (end - start + DAY - 1) / DAY;
        return (int) Math.max(1, days);
    }

    /** midnight of the day a picker option stands for (its time stamp in ms) */
    public static long getDayStartMillis(String timeStamp) {
        return dayStart(Long.parseLong(timeStamp));
    }

    /** the first time a renewal may end at: the next half hour at or after the current end */
    public static long toOptionStartTime(long millis) {
        return roundTime(millis);
    }

    /**
     * Renewal picker options: the days from the first time to the last (option1, time stamps of their midnights)
     * and, per day, its half hours ("HH:mm") from the first time on, up to the last time (included when asked).
     */
    public static OptionBean buildRenewalOptions(long firstMillis, long lastMillis, boolean includeLast) {
        List<Option1Bean> days = new ArrayList<>();
        List<List<String>> times = new ArrayList<>();
        List<String> dayTimes = null;
        // -1 ms cannot be a midnight, because its millisecond field is 999. So the first step
        // always opens a day, and dayTimes is never null at the add below.
        long dayStart = -1;
        // t steps by half hours from firstMillis. lastMillis is reached only when it lies a whole
        // number of half hours after firstMillis. If firstMillis is past lastMillis, both lists
        // stay empty.
        for (long t = firstMillis; t < lastMillis || (includeLast && t == lastMillis); t += HALF_HOUR) {
            // A new day opens whenever a step crosses local midnight, so days and times keep the
            // same length and index i of times belongs to day i.
            if (dayStart(t) != dayStart) {
                dayStart = dayStart(t);
                days.add(new Option1Bean(String.valueOf(dayStart)));
                dayTimes = new ArrayList<>();
                times.add(dayTimes);
            }
            dayTimes.add(DateUtils.format(t, "HH:mm"));
        }
        return new OptionBean(days, times);
    }

    /** the end of a renewal that starts now: one day after the next half hour */
    public static long calcEndTime(long millis) {
        return roundTime(millis) + DAY;
    }

    /**
     * Local midnight in the default time zone.
     */
    private static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
