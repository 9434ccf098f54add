/*
 * Connects the station fragment's layout views to its fields and routes clicks to its single
 * onClick method. bind finds each required view by id and casts it to the field's declared type
 * where that type is narrower than View. It then wires seven views to onClick through debouncing
 * listeners. unbind nulls the same fourteen fields bind assigned, so the fragment keeps no view
 * references once its view is gone.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class AllDayUsingCarBookStationFragment$$ViewBinder<T extends AllDayUsingCarBookStationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated view tree. The description string passed to each ButterKnife lookup
   * names the field or method, so a view missing from the layout fails with a message saying which
   * binding needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.station_name, "field 'mStationNameTv'");
    // castView converts the found View to the field's type, here a TextView. It reuses the same
    // description for its error if the cast does not fit.
    target.mStationNameTv = finder.castView(view, R.id.station_name, "field 'mStationNameTv'");
    // This id both fills a field and gets a click route, which is why its description names a
    // field and a method.
    view = finder.findRequiredView(source, R.id.book_parking, "field 'mBookParkBtn' and method 'onClick'");
    target.mBookParkBtn = finder.castView(view, R.id.book_parking, "field 'mBookParkBtn'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending. Every route here ends in the same onClick, which tells the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.unbook_parking, "field 'mUnBookParkBtn' and method 'onClick'");
    target.mUnBookParkBtn = finder.castView(view, R.id.unbook_parking, "field 'mUnBookParkBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.station_address, "field 'mStationAddressTv'");
    target.mStationAddressTv = finder.castView(view, R.id.station_address, "field 'mStationAddressTv'");
    view = finder.findRequiredView(source, R.id.all_can_book_parking_layout, "field 'mAllCanBookStationLayout'");
    // The field is declared as a plain View, so no cast is needed.
    target.mAllCanBookStationLayout = view;
    view = finder.findRequiredView(source, R.id.book_car_left, "field 'mBookCarLeft'");
    target.mBookCarLeft = view;
    view = finder.findRequiredView(source, R.id.free_num, "field 'mFreeNumTv'");
    target.mFreeNumTv = finder.castView(view, R.id.free_num, "field 'mFreeNumTv'");
    view = finder.findRequiredView(source, R.id.count_num, "field 'mCountNumTv'");
    target.mCountNumTv = finder.castView(view, R.id.count_num, "field 'mCountNumTv'");
    view = finder.findRequiredView(source, R.id.charge_num, "field 'mChargeNumTv'");
    target.mChargeNumTv = finder.castView(view, R.id.charge_num, "field 'mChargeNumTv'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.botton_shit_layout, "field 'botton_shit_layout'");
    target.botton_shit_layout = view;
    view = finder.findRequiredView(source, R.id.car_count, "field 'mCarCountTv'");
    target.mCarCountTv = finder.castView(view, R.id.car_count, "field 'mCarCountTv'");
    view = finder.findRequiredView(source, R.id.car_lv, "field 'mCarLv'");
    target.mCarLv = finder.castView(view, R.id.car_lv, "field 'mCarLv'");
    view = finder.findRequiredView(source, R.id.iv_morecar, "field 'mIv'");
    target.mIv = finder.castView(view, R.id.iv_morecar, "field 'mIv'");
    // From here on, the views only get a click route and have no field of their own.
    view = finder.findRequiredView(source, R.id.click_show, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.img_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears the fields bind set, which lets the released views be collected. Listeners stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mStationNameTv = null;
    target.mBookParkBtn = null;
    target.mUnBookParkBtn = null;
    target.mStationAddressTv = null;
    target.mAllCanBookStationLayout = null;
    target.mBookCarLeft = null;
    target.mFreeNumTv = null;
    target.mCountNumTv = null;
    target.mChargeNumTv = null;
    target.img = null;
    target.botton_shit_layout = null;
    target.mCarCountTv = null;
    target.mCarLv = null;
    target.mIv = null;
  }
}
