/*
 * Binds tv_more_price and calendar_view of a PriceCalendarDialog as TextView and CalendarView.
 * Taps on tv_more_price go to onViewClicked through a debouncing listener, and unbind nulls both
 * fields.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.calendarView.CalendarView;

// Generated code from Butter Knife. Do not modify!
public class PriceCalendarDialog$$ViewBinder<T extends com.pridadex.dorvafen.dialog.PriceCalendarDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_more_price, "field 'tvMorePrice' and method 'onViewClicked'");
    target.tvMorePrice = finder.<TextView>castView(view, R.id.tv_more_price, "field 'tvMorePrice'");
    // Set on the shared view variable while it still holds tv_more_price; reordering the lookups
    // would attach the listener to the calendar instead.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'calendarView'");
    target.calendarView = finder.<CalendarView>castView(view, R.id.calendar_view, "field 'calendarView'");
  }

  @Override public void unbind(T target) {
    target.tvMorePrice = null;
    target.calendarView = null;
  }
}
