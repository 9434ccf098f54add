/*
 * Draws a vertically scrolling price calendar with one row per month, from the month of the
 * selection's start date through the month of its end date. Each row is rebuilt on bind: an
 * optional title from the callback, then whole weeks of seven cells starting on Sunday. Days
 * between the start and end keys are highlighted and labelled with a price looked up in the price
 * list. The setters only store state, so the owner sets the selection, prices, callback and
 * renewal flag, then calls refresh() to rebind.
 */
package com.pridadex.dorvafen.view.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.calendarView.bean.CalendarDate;
import com.pridadex.dorvafen.view.calendarView.model.DateRange;

import java.util.Calendar;
import java.util.List;

/**
 * The price calendar of a rent: the months from the selected start day to the end day, one under the other, each with
 * its title row and its days; the selected days are marked and show their day price.
 */
public class CalendarView extends RecyclerView {
    private static final int SELECTED_BG_COLOR = Color.parseColor("#6582B8");

    /**
     * Both ends must be set before anything is drawn; the start date also fixes the first month
     * row and the origin for getMonthPosition.
     */
    private DateRange<CalendarDate> selectDay;
    private List<ShortRentPriceBean.ShortOrderDateVo> priceList;
    private MonthTitleViewCallBack monthTitleViewCallBack;
    private boolean renewal;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MonthAdapter());
    }

    /**
     * Stores the range only; call refresh() afterwards so the rows are rebound.
     */
    public void setCalendarSelectDay(DateRange<CalendarDate> selectDay) {
        this.selectDay = selectDay;
    }

    public void setPriceList(List<ShortRentPriceBean.ShortOrderDateVo> priceList) {
        this.priceList = priceList;
    }

    public void setMonthTitleViewCallBack(MonthTitleViewCallBack monthTitleViewCallBack) {
        this.monthTitleViewCallBack = monthTitleViewCallBack;
    }

    /** a renewal's calendar: the first selected day is the day the rent ends now, not a day paid for again */
    public void setRenewal(boolean renewal) {
        this.renewal = renewal;
    }

    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    /** index of the month that holds the day */
    public int getMonthPosition(CalendarDate date) {
        // Requires the selection's start date to be set. It counts whole months from that date:
        // start month 10 and a day in month 1 of the following year give 12 + 1 - 10 = 3.
        CalendarDate start = selectDay.getStartDate();
        return (date.getYear() - start.getYear()) * 12 + date.getMonth() - start.getMonth();
    }

    public void scrollToMonth(int position) {
        scrollToPosition(position);
    }

    private Calendar monthAt(int position) {
        Calendar month = Calendar.getInstance();
        // clear() unsets every field, so the result is midnight on day 1 of the start month, with
        // no leftover time of day.
        month.clear();
        month.set(selectDay.getStartDate().getYear(), selectDay.getStartDate().getMonth(), 1);
        // add rolls over into the next year: start month 10 plus position 3 gives month 1 a year
        // later.
        month.add(Calendar.MONTH, position);
        return month;
    }

    private static int key(int year, int month, int day) {
        // Orders days as plain ints because month is 0 to 11 and day is below 32. With the year
        // term equal, month 0 day 31 gives 31 and month 1 day 1 gives 33.
        return (year * 12 + month) * 32 + day;
    }

    private String priceOf(int year, int month, int day) {
        if (priceList == null) {
            return "";
        }
        // The month is 0-based here, so it is raised by one to match the yyyy-MM-dd text that each
        // entry's date is formatted to.
        String date = String.format("%04d-%02d-%02d", year, month + 1, day);
        // Linear scan in which the first matching entry wins; with no match the cell shows only
        // its day number.
        for (ShortRentPriceBean.ShortOrderDateVo vo : priceList) {
            if (date.equals(DateUtils2.formatDate(vo.getDate(), "yyyy-MM-dd"))) {
                return "￥" + vo.getMoney();
            }
        }
        return "";
    }

    private View dayView(int year, int month, int day) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 splits each week row into seven equal columns.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Padding cells before day 1 and after the last day arrive as 0 or less and stay blank.
        if (day <= 0) {
            return text;
        }
        CalendarDate start = selectDay.getStartDate();
        CalendarDate end = selectDay.getEndDate();
        int k = key(year, month, day);
        // A day is selected when its key lies between the start and end keys, inclusive; in a
        // renewal the start day itself is left out.
        boolean selected = k >= key(start.getYear(), start.getMonth(), start.getDay())
                && k <= key(end.getYear(), end.getMonth(), end.getDay())
                && !(renewal && k == key(start.getYear(), start.getMonth(), start.getDay()));
        text.setText(selected ? day + "\n" + priceOf(year, month, day) : String.valueOf(day));
        if (selected) {
            text.setBackgroundColor(SELECTED_BG_COLOR);
            text.setTextColor(Color.WHITE);
        }
        return text;
    }

    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // There are no rows until both ends are set, which also keeps getMonthPosition from
            // reading a missing start.
            if (selectDay == null || selectDay.getStartDate() == null || selectDay.getEndDate() == null) {
                return 0;
            }
            // Counts months from start to end inclusive, so the example above gives 3 + 1 = 4
            // rows.
            return getMonthPosition(selectDay.getEndDate()) + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout month = new LinearLayout(parent.getContext());
            month.setOrientation(LinearLayout.VERTICAL);
            month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous holder is used because ViewHolder is abstract; all content is
            // built at bind time.
            return new RecyclerView.ViewHolder(month) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout month = (LinearLayout) holder.itemView;
            // A recycled row still holds another month's title and weeks, so it is emptied first.
            month.removeAllViews();
            Calendar first = monthAt(position);
            if (monthTitleViewCallBack != null) {
                month.addView(monthTitleViewCallBack.getMonthTitleView(position, first.getTime()));
            }
            int year = first.get(Calendar.YEAR);
            int m = first.get(Calendar.MONTH);
            int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK is 1 for Sunday, so weeks start on Sunday. A month whose first day has
            // DAY_OF_WEEK 4 starts the counter at -2, giving three blank cells before day 1.
            int day = 1 - (first.get(Calendar.DAY_OF_WEEK) - 1);
            // Each pass adds one full row of seven cells, and cells past the last day are passed
            // as 0. The loop stops once the last day has been placed.
            while (day <= days) {
                LinearLayout week = new LinearLayout(getContext());
                for (int i = 0; i < 7; i++, day++) {
                    week.addView(dayView(year, m, day <= days ? day : 0));
                }
                month.addView(week);
            }
        }
    }
}
