/*
 * Wires ShortRentUsingFragment's annotated fields and click handler to the views of an inflated
 * layout, in the form ButterKnife generates. bind looks up each id under source through the
 * Finder, casts the view to the field's type and stores it on target. For nine ids it also
 * installs a debouncing listener that passes the clicked view to target.onClick, whose switch on
 * the view id picks the action. unbind, reached through ButterKnife.unbind, clears the sixteen
 * view fields so the fragment no longer holds the destroyed layout, while the listeners stay on
 * the views themselves.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class ShortRentUsingFragment$$ViewBinder<T extends ShortRentUsingFragment>
        implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, so a layout without one of these
   * ids fails here with the quoted description in the message rather than later with a null field.
   * The single local view is reused for every lookup, so each assignment and listener must use it
   * before the next findRequiredView overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_car_station_name, "field 'mBackCarStationNameTv'");
    target.mBackCarStationNameTv = finder.castView(view, R.id.get_car_station_name, "field 'mBackCarStationNameTv'");
    view = finder.findRequiredView(source, R.id.get_car_time, "field 'mBackCarTimeTv'");
    target.mBackCarTimeTv = finder.castView(view, R.id.get_car_time, "field 'mBackCarTimeTv'");
    view = finder.findRequiredView(source, R.id.car_brand, "field 'mCarBrandTv'");
    target.mCarBrandTv = finder.castView(view, R.id.car_brand, "field 'mCarBrandTv'");
    view = finder.findRequiredView(source, R.id.car_style, "field 'mCarStyleTv'");
    target.mCarStyleTv = finder.castView(view, R.id.car_style, "field 'mCarStyleTv'");
    view = finder.findRequiredView(source, R.id.car_type, "field 'mCarTypeTv'");
    target.mCarTypeTv = finder.castView(view, R.id.car_type, "field 'mCarTypeTv'");
    view = finder.findRequiredView(source, R.id.car_energy, "field 'mCarEnergyTv'");
    target.mCarEnergyTv = finder.castView(view, R.id.car_energy, "field 'mCarEnergyTv'");
    view = finder.findRequiredView(source, R.id.car_plate, "field 'mCarPlateTv'");
    target.mCarPlateTv = finder.castView(view, R.id.car_plate, "field 'mCarPlateTv'");
    view = finder.findRequiredView(source, R.id.image_car, "field 'mImgCarIv'");
    target.mImgCarIv = finder.castView(view, R.id.image_car, "field 'mImgCarIv'");
    // Fields declared as plain View, like mInfoLayout, are stored without castView because no
    // narrowing cast is needed.
    view = finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
    target.mInfoLayout = view;
    view = finder.findRequiredView(source, R.id.return_car_now, "field 'mReturnCarBtn' and method 'onClick'");
    target.mReturnCarBtn = finder.castView(view, R.id.return_car_now, "field 'mReturnCarBtn'");
    // DebouncingOnClickListener ignores clicks on any debouncing listener until the main thread
    // has run once after the previous click, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.control_layout, "field 'mControlLayout'");
    target.mControlLayout = view;
    view = finder.findRequiredView(source, R.id.info, "field 'mInfoTv'");
    target.mInfoTv = finder.castView(view, R.id.info, "field 'mInfoTv'");
    view = finder.findRequiredView(source, R.id.call_car, "field 'mCallView' and method 'onClick'");
    target.mCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.find_car, "field 'mFindCarView' and method 'onClick'");
    target.mFindCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.lock_car, "field 'mLockCarView' and method 'onClick'");
    target.mLockCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.unlock_car, "field 'mUnLockCarView' and method 'onClick'");
    target.mUnLockCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The last four ids get only a listener and no field, so the fragment keeps no reference to
    // these views and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.station_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Must mirror the fields set in bind: a field assigned there but not cleared here would keep its
   * old view referenced after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.mBackCarStationNameTv = null;
    target.mBackCarTimeTv = null;
    target.mCarBrandTv = null;
    target.mCarStyleTv = null;
    target.mCarTypeTv = null;
    target.mCarEnergyTv = null;
    target.mCarPlateTv = null;
    target.mImgCarIv = null;
    target.mInfoLayout = null;
    target.mReturnCarBtn = null;
    target.mControlLayout = null;
    target.mInfoTv = null;
    target.mCallView = null;
    target.mFindCarView = null;
    target.mLockCarView = null;
    target.mUnLockCarView = null;
  }
}
