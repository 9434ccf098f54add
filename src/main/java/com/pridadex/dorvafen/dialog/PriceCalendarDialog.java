/*
 * Shows a full-width dialog pinned to the bottom of the screen with a CalendarView that has the
 * range from startTime to endTime selected and a price list laid over the days. onCreate binds the
 * views, reshapes the window, then runs initSelectedRange and renderCalendar in that order,
 * because rendering reads the range the first step builds. Tapping tv_more_price closes the
 * dialog.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.view.calendarView.CalendarView;
import com.pridadex.dorvafen.view.calendarView.MonthTitleViewCallBack;
import com.pridadex.dorvafen.view.calendarView.bean.CalendarDate;
import com.pridadex.dorvafen.view.calendarView.model.DateRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PriceCalendarDialog extends Dialog {

    /**
     * Start and end of the preselected range, handed to CalendarDate and fixed for the life of the
     * dialog.
     */
    private final long                                    startTime;
    private final long                                    endTime;
    private final List<ShortRentPriceBean.ShortOrderDateVo> priceList;
    @Bind (R.id.tv_more_price)
    TextView                                  tvMorePrice;
    @Bind (R.id.calendar_view)
    CalendarView                              calendarView;
    /**
     * Passed to the calendar through setRenewal before the first render.
     */
    private            boolean                       renewal       = false;
    private            DateRange<CalendarDate>       selectedRange;

    public PriceCalendarDialog(@NonNull Context context, long startTime,
            long endTime, List<ShortRentPriceBean.ShortOrderDateVo> priceList, boolean renewal) {
        super(context);
        this.startTime = startTime;
        this.endTime = endTime;
        this.priceList = priceList;
        this.renewal=renewal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_calendar);
        // Must run before setupCalendar, which uses calendarView; it also wires the tv_more_price
        // click.
        ButterKnife.bind(this);

        Window window = getWindow();
        //去除dialog内默认padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width is set to MATCH_PARENT and gravity to BOTTOM, so the rounded-top background sits
        // as a sheet along the bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.shape_white_corner_9_top);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setupCalendar();
    }

    private void setupCalendar() {

        initSelectedRange();

        renderCalendar();
    }

    @OnClick (R.id.tv_more_price)
    public void onViewClicked() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void renderCalendar() {
        try {
            tvMorePrice.setText("收取日历");
            // The range, the prices and the month title callback are all set before refresh, so a
            // single refresh draws everything.
            calendarView.setCalendarSelectDay(selectedRange);
            calendarView.setPriceList(priceList);
            calendarView.setMonthTitleViewCallBack(new MonthTitleViewCallBack() {
                @Override
                public View getMonthTitleView(int position, Date date) {
                    View view = View.inflate(getContext(), R.layout.layout_month_title, null);
                    TextView monthTitleTextView = (TextView) view.findViewById(R.id.tv_month_title);
                    // Titles each month with its year and two-digit month in the pattern shown,
                    // using the default locale.
                    monthTitleTextView.setText(formatDate("yyyy年MM月", date));
                    return view;
                }
            });
            calendarView.refresh();
            // Scrolls to the month that holds the start date, so the selection is in view when the
            // dialog opens.
            int selectedIdx = calendarView.getMonthPosition(selectedRange.getStartDate());
            calendarView.scrollToMonth(selectedIdx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSelectedRange() {
        selectedRange = new DateRange<>();
        CalendarDate start = new CalendarDate(startTime);
        CalendarDate end = new CalendarDate(endTime);
        selectedRange.setStartDate(start);
        selectedRange.setEndDate(end);
        calendarView.setRenewal(renewal);
    }

    /**
     * Creates a new SimpleDateFormat on each call, so no formatter is shared between calls.
     */
    public String formatDate(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
