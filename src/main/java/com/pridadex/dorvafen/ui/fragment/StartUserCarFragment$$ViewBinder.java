/*
 * Binds a StartUserCarFragment to its views so the fragment's fields and click handling work. bind
 * looks up each required view by id in the source and casts it into a target field. Six views get
 * debounced click listeners that all forward to the same target.onClick, which has to tell them
 * apart by view id. unbind clears the five view fields, so bind must run before those fields are
 * used.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.SlideLockView;

public class StartUserCarFragment$$ViewBinder<T extends StartUserCarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error if the id is absent, and the quoted text names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.slide, "field 'mSlideView'");
    target.mSlideView = finder.castView(view, R.id.slide, "field 'mSlideView'");
    view = finder.findRequiredView(source, R.id.image_car, "field 'mCarView'");
    target.mCarView = finder.castView(view, R.id.image_car, "field 'mCarView'");
    view = finder.findRequiredView(source, R.id.kilo_last, "field 'mKiloLastTv'");
    target.mKiloLastTv = finder.castView(view, R.id.kilo_last, "field 'mKiloLastTv'");
    view = finder.findRequiredView(source, R.id.plate, "field 'mPlateTv'");
    target.mPlateTv = finder.castView(view, R.id.plate, "field 'mPlateTv'");
    // back_car_info is both stored in a field and made clickable, so the same view reference is
    // reused for setOnClickListener.
    view = finder.findRequiredView(source, R.id.back_car_info, "field 'mBackCarInfoIv' and method 'onClick'");
    target.mBackCarInfoIv = finder.castView(view, R.id.back_car_info, "field 'mBackCarInfoIv'");
    // DebouncingOnClickListener drops rapid repeat clicks before doClick forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining ids get a click listener only and no field, so nothing for them is cleared in
    // unbind.
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.find_car, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.use_car_guide, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only fields are nulled here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mSlideView = null;
    target.mCarView = null;
    target.mKiloLastTv = null;
    target.mPlateTv = null;
    target.mBackCarInfoIv = null;
  }
}
