/*
 * Binds CountDownFragment's countdown text, cancel view and station image to its fields. Clicks on
 * the cancel view and the image go to the fragment's onClick through debouncing listeners, and
 * unbind nulls all three fields.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class CountDownFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.fragment.CountDownFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.count_down_time, "field 'mCountDownTv'");
    target.mCountDownTv = finder.castView(view, R.id.count_down_time, "field 'mCountDownTv'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancelView' and method 'onClick'");
    // The cancel field is declared as a plain View, so the found view is assigned without a cast.
    target.mCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.station_img, "field 'mStationIv' and method 'onClick'");
    target.mStationIv = finder.castView(view, R.id.station_img, "field 'mStationIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCountDownTv = null;
    target.mCancelView = null;
    target.mStationIv = null;
  }
}
