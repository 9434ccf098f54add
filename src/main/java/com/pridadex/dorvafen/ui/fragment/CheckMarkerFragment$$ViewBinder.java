/*
 * Wires CheckMarkerFragment's layout to its fields and click handler. Each required view is found
 * by id, and views that back a field are cast into that field on the target. Clicks on five views
 * are sent to the target's single onClick through debouncing listeners, which drop rapid repeat
 * taps. unbind clears only the four stored fields, because the remaining views carry listeners but
 * no field.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class CheckMarkerFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.fragment.CheckMarkerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // btn_set is both a field and a click source, so the same found view is cast into mBtn and
    // then given the listener before the variable is reassigned.
    view = finder.findRequiredView(source, R.id.btn_set, "field 'mBtn' and method 'onClick'");
    target.mBtn = finder.castView(view, R.id.btn_set, "field 'mBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.station_name, "field 'mStationNameTv'");
    target.mStationNameTv = finder.castView(view, R.id.station_name, "field 'mStationNameTv'");
    view = finder.findRequiredView(source, R.id.station_address, "field 'mStationAddTv'");
    target.mStationAddTv = finder.castView(view, R.id.station_address, "field 'mStationAddTv'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    // refresh_iv, to_location, custom_service and img_layout are click-only, so they are found but
    // never stored, and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mBtn = null;
    target.mStationNameTv = null;
    target.mStationAddTv = null;
    target.img = null;
  }
}
