package com.pridadex.dorvafen.view.calendarView.model;

/** The selected days of a calendar: from the start day to the end day. */
public class DateRange<T> {
    private T startDate;
    private T endDate;

    public T getStartDate() {
        return startDate;
    }

    public void setStartDate(T startDate) {
        this.startDate = startDate;
    }

    public T getEndDate() {
        return endDate;
    }

    public void setEndDate(T endDate) {
        this.endDate = endDate;
    }
}
