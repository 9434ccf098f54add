/*
 * Connects the station panel views of a BookReturnStationFragment to its fields and sends clicks
 * on four of them to the fragment's onClick. bind finds each required view by id and stores it on
 * the target, casting it only where the field is narrower than View. It also attaches a debouncing
 * listener that forwards the clicked view to target.onClick. unbind nulls the eleven fields; the
 * goto_search and detail_layout views get only listeners and no field.
 */
package com.pridadex.dorvafen.ui.usecar.useing_car_fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class BookReturnStationFragment$$ViewBinder<T extends BookReturnStationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This field and the other plain View fields store the found view directly, with no castView,
    // since any view fits them.
    view = finder.findRequiredView(source, R.id.all_can_book_parking_layout, "field 'mAllCanBookStationLayout'");
    target.mAllCanBookStationLayout = view;
    view = finder.findRequiredView(source, R.id.common_book_parking_layout, "field 'mCommonBookStationLayout'");
    target.mCommonBookStationLayout = view;
    // The message names both the field and the onClick method because this one view is needed for
    // both.
    view = finder.findRequiredView(source, R.id.station_name, "field 'mStationNameTv' and method 'onClick'");
    target.mStationNameTv = finder.castView(view, R.id.station_name, "field 'mStationNameTv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.station_address, "field 'mStationAddressTv'");
    target.mStationAddressTv = finder.castView(view, R.id.station_address, "field 'mStationAddressTv'");
    view = finder.findRequiredView(source, R.id.free_num, "field 'mFreeNumTv'");
    target.mFreeNumTv = finder.castView(view, R.id.free_num, "field 'mFreeNumTv'");
    view = finder.findRequiredView(source, R.id.count_num, "field 'mCountNumTv'");
    target.mCountNumTv = finder.castView(view, R.id.count_num, "field 'mCountNumTv'");
    view = finder.findRequiredView(source, R.id.charge_num, "field 'mChargeNumTv'");
    target.mChargeNumTv = finder.castView(view, R.id.charge_num, "field 'mChargeNumTv'");
    view = finder.findRequiredView(source, R.id.book_parking, "field 'mBookParkBtn' and method 'onClick'");
    target.mBookParkBtn = finder.castView(view, R.id.book_parking, "field 'mBookParkBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.book_car_left, "field 'mBookCarLeft'");
    target.mBookCarLeft = view;
    view = finder.findRequiredView(source, R.id.booked_car_left, "field 'mBookedCarLeft'");
    target.mBookedCarLeft = view;
    view = finder.findRequiredView(source, R.id.date, "field 'mDateTv'");
    target.mDateTv = finder.castView(view, R.id.date, "field 'mDateTv'");
    // Only the click handler is needed for this view, so it is looked up but kept in no field.
    view = finder.findRequiredView(source, R.id.goto_search, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_layout, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the click listeners set in bind stay attached to their views.
    target.mAllCanBookStationLayout = null;
    target.mCommonBookStationLayout = null;
    target.mStationNameTv = null;
    target.mStationAddressTv = null;
    target.mFreeNumTv = null;
    target.mCountNumTv = null;
    target.mChargeNumTv = null;
    target.mBookParkBtn = null;
    target.mBookCarLeft = null;
    target.mBookedCarLeft = null;
    target.mDateTv = null;
  }
}
