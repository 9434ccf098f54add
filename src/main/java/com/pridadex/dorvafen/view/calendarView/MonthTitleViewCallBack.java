package com.pridadex.dorvafen.view.calendarView;

import android.view.View;

import java.util.Date;

/** Makes the title row of a month of CalendarView (position: the month's index, date: its first day). */
public interface MonthTitleViewCallBack {
    View getMonthTitleView(int position, Date date);
}
