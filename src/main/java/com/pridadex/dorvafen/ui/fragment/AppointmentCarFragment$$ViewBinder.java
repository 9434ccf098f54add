/*
 * Binds the appointment booking panel's seven text views to the fragment's fields. It also
 * forwards taps on ten views to the fragment's onClick, which switches on the view id. bind has to
 * run before the fragment reads any field, and unbind clears the seven fields afterwards. Every
 * lookup uses findRequiredView, so the layout must contain each id, or binding fails with an error
 * naming the field or method.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class AppointmentCarFragment$$ViewBinder<T extends AppointmentCarFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The text fields are found and cast first, then the click-only views are wired; the description
   * strings are used only in error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_station_name, "field 'mGetStationName'");
    // castView checks the found view against the field's type and fails with this description if
    // the layout holds some other kind of view.
    target.mGetStationName = finder.castView(view, R.id.get_station_name, "field 'mGetStationName'");
    view = finder.findRequiredView(source, R.id.back_station_name, "field 'mBackStationName'");
    target.mBackStationName = finder.castView(view, R.id.back_station_name, "field 'mBackStationName'");
    view = finder.findRequiredView(source, R.id.count_day, "field 'mCountDayTv'");
    target.mCountDayTv = finder.castView(view, R.id.count_day, "field 'mCountDayTv'");
    view = finder.findRequiredView(source, R.id.start_day, "field 'mStartDayTv'");
    target.mStartDayTv = finder.castView(view, R.id.start_day, "field 'mStartDayTv'");
    view = finder.findRequiredView(source, R.id.start_week_time, "field 'mStartWeekTimeTv'");
    target.mStartWeekTimeTv = finder.castView(view, R.id.start_week_time, "field 'mStartWeekTimeTv'");
    view = finder.findRequiredView(source, R.id.end_day, "field 'mEndDayTv'");
    target.mEndDayTv = finder.castView(view, R.id.end_day, "field 'mEndDayTv'");
    view = finder.findRequiredView(source, R.id.end_week_time, "field 'mEndWeekTimeTv'");
    target.mEndWeekTimeTv = finder.castView(view, R.id.end_week_time, "field 'mEndWeekTimeTv'");
    // Click-only views are kept in no field. Each one gets its own debouncing listener, so rapid
    // repeat taps are dropped before they reach onClick.
    view = finder.findRequiredView(source, R.id.book_car_now, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.subtract_day, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.add_day, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.start_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_return_car_station, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_get_car_station, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mGetStationName = null;
    target.mBackStationName = null;
    target.mCountDayTv = null;
    target.mStartDayTv = null;
    target.mStartWeekTimeTv = null;
    target.mEndDayTv = null;
    target.mEndWeekTimeTv = null;
  }
}
