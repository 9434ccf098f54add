package com.pridadex.dorvafen.view.calendarView.bean;

import java.util.Calendar;

/** A day of the price calendar, from a time in milliseconds. Month counts from 0, as PriceCalendarView's selection does. */
public class CalendarDate {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
