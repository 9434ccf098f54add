/*
 * Looks up six views in a CheckCarFragment.ViewHolder's layout by id and stores each in the
 * matching holder field. It also sends clicks on four of them to the holder's single onClick
 * method. bind must run before the holder uses those fields, and unbind sets each field back to
 * null so the holder no longer refers to the views.
 */
package com.pridadex.dorvafen.ui.usecar.back_car;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class CheckCarFragment$ViewHolder$$ViewBinder<T extends CheckCarFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of the six ids fails here. The
   * string names the field and method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
    view = finder.findRequiredView(source, R.id.fire_layout, "field 'mFireLayout' and method 'onClick'");
    target.mFireLayout = finder.castView(view, R.id.fire_layout, "field 'mFireLayout'");
    // DebouncingOnClickListener drops taps that arrive in quick succession before they reach
    // onClick. The fire, light, door and next views share this one handler, which tells them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.light_layout, "field 'mLightLayout' and method 'onClick'");
    target.mLightLayout = finder.castView(view, R.id.light_layout, "field 'mLightLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.door_layout, "field 'mDoorLayout' and method 'onClick'");
    target.mDoorLayout = finder.castView(view, R.id.door_layout, "field 'mDoorLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = finder.castView(view, R.id.btn_next, "field 'mNextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.car_plate, "field 'mCarPlate'");
    target.mCarPlate = finder.castView(view, R.id.car_plate, "field 'mCarPlate'");
  }

  @Override public void unbind(T target) {
    target.mSpinner = null;
    target.mFireLayout = null;
    target.mLightLayout = null;
    target.mDoorLayout = null;
    target.mNextBtn = null;
    target.mCarPlate = null;
  }
}
