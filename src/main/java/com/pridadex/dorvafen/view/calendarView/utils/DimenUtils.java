/*
 * Converts dp and sp values into whole pixels, using the display metrics of the context's
 * resources.
 */
package com.pridadex.dorvafen.view.calendarView.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels for the price calendar.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero: 3 dp at density 1.5 is 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
