package com.pridadex.dorvafen.view.calendarView;

import android.graphics.Color;

/**
 * The month rows of the price calendar: the colour of the line between them when the layout sets none.
 */
final class MonthView {
    static final int DEFAULT_DIVIDER_COLOR = Color.parseColor("#EEEEEE");

    private MonthView() {
    }
}
