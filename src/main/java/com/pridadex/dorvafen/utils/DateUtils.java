package com.pridadex.dorvafen.utils;

/**
 * Durations of trips as the trip screens show them.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** minutes as "X天X小时X分钟" (empty parts left out, "0分钟" for none) */
    public static String formatMinutes(int minutes) {
        if (minutes <= 0) {
            return "0分钟";
        }
        int days = minutes / (24 * 60);
        int hours = minutes % (24 * 60) / 60;
        int mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (mins > 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /** minutes as "H:MM" (hours and minutes) or, unless asClock, as formatMinutes does */
    public static String formatDuration(int minutes, boolean asClock) {
        if (!asClock) {
            return formatMinutes(minutes);
        }
        int m = Math.max(0, minutes);
        return String.format(java.util.Locale.CHINA, "%d:%02d", m / 60, m % 60);
    }

    /**
     * A time as the server sends it (milliseconds, or "yyyy-MM-dd HH:mm:ss") in the given pattern
     * ("yyyy-MM-dd HH:mm" when null); empty for none, the text itself when it reads as neither.
     */
    public static String formatDate(String time, String pattern) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        String text = time.trim();
        java.util.Date date;
        if (text.matches("\\d+")) {
            date = new java.util.Date(Long.parseLong(text));
        } else {
            try {
                date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(text);
            } catch (java.text.ParseException e) {
                return text;
            }
        }
        return new java.text.SimpleDateFormat(pattern != null ? pattern : "yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                .format(date);
    }

    /** a time the server sent ("yyyy-MM-dd HH:mm:ss") as a date; now when it can't be read */
    public static java.util.Date parse(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(time);
        } catch (java.text.ParseException | NullPointerException e) {
            return new java.util.Date();
        }
    }
}
