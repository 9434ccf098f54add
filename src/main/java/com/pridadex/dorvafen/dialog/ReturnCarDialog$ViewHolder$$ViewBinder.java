/*
 * Connects a ReturnCarDialog.ViewHolder to its inflated layout. bind looks up each view by
 * resource id inside source, casts it to the field's type and stores it on the holder, then
 * attaches click listeners that all forward to the holder's single onClick. Fifteen fields are
 * filled, and four views get listeners: the three exception images and the cancel view. unbind
 * clears every field bind set, so the holder stops referencing the views, but it leaves the
 * listeners on the views.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.SlideLockView;
import com.pridadex.dorvafen.view.mspinner.NiceSpinner;

public class ReturnCarDialog$ViewHolder$$ViewBinder<T extends ReturnCarDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is absent from source, the required lookup throws an exception whose message includes
   * the description string, such as "field 'mSpinner'". Fields assigned before the failing lookup
   * stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
    // castView also fails, reporting the same description, if the view found for spinner is not a
    // NiceSpinner, so the layout must declare that exact type.
    target.mSpinner = finder.<NiceSpinner>castView(view, R.id.spinner, "field 'mSpinner'");
    view = finder.findRequiredView(source, R.id.fire_layout, "field 'mFireLayout'");
    // The three layouts are kept as plain View, so no cast step is needed and any view type at
    // these ids is accepted.
    target.mFireLayout = view;
    view = finder.findRequiredView(source, R.id.light_layout, "field 'mLightLayout'");
    target.mLightLayout = view;
    view = finder.findRequiredView(source, R.id.door_layout, "field 'mDoorLayout'");
    target.mDoorLayout = view;
    view = finder.findRequiredView(source, R.id.slide_lock, "field 'mLockView'");
    target.mLockView = finder.<SlideLockView>castView(view, R.id.slide_lock, "field 'mLockView'");
    view = finder.findRequiredView(source, R.id.car_plate, "field 'mCarPlate'");
    target.mCarPlate = finder.<EditText>castView(view, R.id.car_plate, "field 'mCarPlate'");
    // The description names both the field and onClick because this one view is stored on the
    // holder and also serves as a click source.
    view = finder.findRequiredView(source, R.id.exception_door, "field 'mExceptionDoorImg' and method 'onClick'");
    target.mExceptionDoorImg = finder.<ImageView>castView(view, R.id.exception_door, "field 'mExceptionDoorImg'");
    // The debouncing listener drops rapid repeat taps. It passes the clicked view to onClick,
    // which can then tell the sources apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.exception_fire, "field 'mExceptionFireImg' and method 'onClick'");
    target.mExceptionFireImg = finder.<ImageView>castView(view, R.id.exception_fire, "field 'mExceptionFireImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.exception_light, "field 'mExceptionLightImg' and method 'onClick'");
    target.mExceptionLightImg = finder.<ImageView>castView(view, R.id.exception_light, "field 'mExceptionLightImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.info_door, "field 'mInfoDoorTv'");
    target.mInfoDoorTv = finder.<TextView>castView(view, R.id.info_door, "field 'mInfoDoorTv'");
    view = finder.findRequiredView(source, R.id.info_fire, "field 'mInfoFireTv'");
    target.mInfoFireTv = finder.<TextView>castView(view, R.id.info_fire, "field 'mInfoFireTv'");
    view = finder.findRequiredView(source, R.id.info_light, "field 'mInfoLightTv'");
    target.mInfoLightTv = finder.<TextView>castView(view, R.id.info_light, "field 'mInfoLightTv'");
    view = finder.findRequiredView(source, R.id.icon_fire, "field 'mIconFireImg'");
    target.mIconFireImg = finder.<ImageView>castView(view, R.id.icon_fire, "field 'mIconFireImg'");
    view = finder.findRequiredView(source, R.id.icon_light, "field 'mIconLightImg'");
    target.mIconLightImg = finder.<ImageView>castView(view, R.id.icon_light, "field 'mIconLightImg'");
    view = finder.findRequiredView(source, R.id.icon_door, "field 'mIconDoorImg'");
    target.mIconDoorImg = finder.<ImageView>castView(view, R.id.icon_door, "field 'mIconDoorImg'");
    // Cancel is looked up only to receive clicks and is stored in no field, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the holder's references are nulled. Listeners set in bind still point at target until the
   * views themselves are released.
   */
  @Override public void unbind(T target) {
    target.mSpinner = null;
    target.mFireLayout = null;
    target.mLightLayout = null;
    target.mDoorLayout = null;
    target.mLockView = null;
    target.mCarPlate = null;
    target.mExceptionDoorImg = null;
    target.mExceptionFireImg = null;
    target.mExceptionLightImg = null;
    target.mInfoDoorTv = null;
    target.mInfoFireTv = null;
    target.mInfoLightTv = null;
    target.mIconFireImg = null;
    target.mIconLightImg = null;
    target.mIconDoorImg = null;
  }
}
