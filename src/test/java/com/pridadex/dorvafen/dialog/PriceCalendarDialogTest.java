/*
 * Builds PriceCalendarDialog for a rent from 30 December 2026 spanning two days, with day prices
 * parsed from JSON by Gson. It shows the dialog, idles the main looper, then walks the calendar
 * view and collects month titles and every text holding "￥". The rent spans a year boundary, so
 * the expected result is two month titles and three priced days.
 */
package com.pridadex.dorvafen.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The day prices of a rent in its calendar: the rented days marked with their price, the month titled. */
@RunWith(RobolectricTestRunner.class)
public class PriceCalendarDialogTest {

    @Test
    public void marksTheRentedDaysWithTheirPrices() {
        Calendar start = Calendar.getInstance();
        // Only the date, hour and minute are set, so the seconds and milliseconds stay those of
        // the current time.
        start.set(2026, Calendar.DECEMBER, 30, 10, 0);
        long end = start.getTimeInMillis() + 2 * 24 * 3600 * 1000L; // to 1 January
        List<ShortRentPriceBean.ShortOrderDateVo> prices = new Gson().fromJson(
                "[{\"date\":\"2026-12-30\",\"money\":\"120\"},{\"date\":\"2026-12-31\",\"money\":\"150\"},"
                        + "{\"date\":\"2027-01-01\",\"money\":\"90\"}]",
                new TypeToken<List<ShortRentPriceBean.ShortOrderDateVo>>() {
                }.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PriceCalendarDialog dialog = new PriceCalendarDialog(activity, start.getTimeInMillis(), end, prices, false);
        dialog.show();
        ShadowLooper.idleMainLooper();

        List<String> marked = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        collect(dialog.findViewById(R.id.calendar_view), marked, titles);
        assertEquals("[2026年12月, 2027年01月]", titles.toString());
        // Each marked cell reads day, newline, "￥" and price, in layout order: 30 with 120, 31
        // with 150, 1 with 90.
        assertEquals("[30\n￥120, 31\n￥150, 1\n￥90]", marked.toString());
    }

    /**
     * Walks the views depth-first in child order, so both lists follow the order of the layout.
     */
    private static void collect(View v, List<String> marked, List<String> titles) {
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (v.getId() == R.id.tv_month_title) {
                titles.add(text);
            } else if (text.contains("￥")) {
                marked.add(text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), marked, titles);
            }
        }
    }
}
