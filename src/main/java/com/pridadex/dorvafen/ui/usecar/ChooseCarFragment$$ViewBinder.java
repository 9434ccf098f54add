/*
 * Wires ChooseCarFragment's fields to views in its layout and sends clicks on a fixed set of ids
 * to the fragment's single onClick method. bind looks up each id in source through the Finder,
 * casts the view where the field has a narrower type, and stores it on target. Eleven ids also get
 * a DebouncingOnClickListener, and five of those are bound only for the click, with no field.
 * unbind later clears the same fields so the fragment stops holding the views. bind must run after
 * the layout exists and before any bound field is read.
 */
package com.pridadex.dorvafen.ui.usecar;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * The type bound T lets a subclass of ChooseCarFragment reuse this binder. Every field written
 * here is assigned from another class, so none of them can be private.
 */
public class ChooseCarFragment$$ViewBinder<T extends ChooseCarFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the description string when an id is absent from
   * source. Binding then stops at the first missing view, and every field after it keeps its
   * previous value. The description strings are used only in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_id, "field 'mCarPlateTv'");
    // castView casts the view to the declared field type and reports a view of the wrong class
    // with the same description. An example is a layout that puts an ImageView where a TextView is
    // expected.
    target.mCarPlateTv = finder.castView(view, R.id.car_id, "field 'mCarPlateTv'");
    view = finder.findRequiredView(source, R.id.car_brand, "field 'mCarBrandTv'");
    target.mCarBrandTv = finder.castView(view, R.id.car_brand, "field 'mCarBrandTv'");
    view = finder.findRequiredView(source, R.id.back_car_info, "field 'mBackCarInfoImg' and method 'onClick'");
    target.mBackCarInfoImg = finder.castView(view, R.id.back_car_info, "field 'mBackCarInfoImg'");
    // Every listener forwards to the same target.onClick, so the fragment has to tell the sources
    // apart by the view it is passed. DebouncingOnClickListener ignores further clicks on any
    // debounced view until a runnable it posts re-enables them, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_money_pre, "field 'mPayMoneyPerTv'");
    target.mPayMoneyPerTv = finder.castView(view, R.id.pay_money_pre, "field 'mPayMoneyPerTv'");
    view = finder.findRequiredView(source, R.id.station_img, "field 'mStationImgIv'");
    target.mStationImgIv = finder.castView(view, R.id.station_img, "field 'mStationImgIv'");
    view = finder.findRequiredView(source, R.id.save_money, "field 'mSaveMoneyTv'");
    target.mSaveMoneyTv = finder.castView(view, R.id.save_money, "field 'mSaveMoneyTv'");
    view = finder.findRequiredView(source, R.id.change_days, "field 'mChangeDaysTv' and method 'onClick'");
    target.mChangeDaysTv = finder.castView(view, R.id.change_days, "field 'mChangeDaysTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.time_real, "field 'mTimeRealTv'");
    target.mTimeRealTv = finder.castView(view, R.id.time_real, "field 'mTimeRealTv'");
    view = finder.findRequiredView(source, R.id.time_base, "field 'mTimeBaseTv'");
    target.mTimeBaseTv = finder.castView(view, R.id.time_base, "field 'mTimeBaseTv'");
    view = finder.findRequiredView(source, R.id.jcwy_price, "field 'mJcwyPriceTv'");
    target.mJcwyPriceTv = finder.castView(view, R.id.jcwy_price, "field 'mJcwyPriceTv'");
    view = finder.findRequiredView(source, R.id.rzfd, "field 'mRzfdTv'");
    target.mRzfdTv = finder.castView(view, R.id.rzfd, "field 'mRzfdTv'");
    view = finder.findRequiredView(source, R.id.rzfd_time, "field 'mRzfdTimeTc'");
    target.mRzfdTimeTc = finder.castView(view, R.id.rzfd_time, "field 'mRzfdTimeTc'");
    view = finder.findRequiredView(source, R.id.kilo_real, "field 'mKiloRealTv'");
    target.mKiloRealTv = finder.castView(view, R.id.kilo_real, "field 'mKiloRealTv'");
    view = finder.findRequiredView(source, R.id.kilo_base, "field 'mKiloBaseTv'");
    target.mKiloBaseTv = finder.castView(view, R.id.kilo_base, "field 'mKiloBaseTv'");
    view = finder.findRequiredView(source, R.id.kilo_tip, "field 'kilo_tip'");
    target.kilo_tip = finder.castView(view, R.id.kilo_tip, "field 'kilo_tip'");
    view = finder.findRequiredView(source, R.id.short_safe, "field 'mShortSafeTv'");
    target.mShortSafeTv = finder.castView(view, R.id.short_safe, "field 'mShortSafeTv'");
    view = finder.findRequiredView(source, R.id.minute_tip, "field 'minute_tip'");
    target.minute_tip = finder.castView(view, R.id.minute_tip, "field 'minute_tip'");
    view = finder.findRequiredView(source, R.id.layout_fenshi, "field 'mFenshiLayout' and method 'onClick'");
    // Fields of plain View type, like this layout, are assigned without castView because no
    // narrower type is needed; the click listener is still attached.
    target.mFenshiLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_duanzu, "field 'mDuanZuLayout' and method 'onClick'");
    target.mDuanZuLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These check views and the two hidden layouts below are stored for the fragment's own use and
    // get no listener here.
    view = finder.findRequiredView(source, R.id.check_fenshi, "field 'mCheckFenshiView'");
    target.mCheckFenshiView = view;
    view = finder.findRequiredView(source, R.id.check_duanzu, "field 'mCheckDuanZuView'");
    target.mCheckDuanZuView = view;
    view = finder.findRequiredView(source, R.id.duanzu_hide_layout, "field 'mDuanZuAnimLayout'");
    target.mDuanZuAnimLayout = view;
    view = finder.findRequiredView(source, R.id.fenshi_hide_layout, "field 'mFenShiAnimLayout'");
    target.mFenShiAnimLayout = view;
    view = finder.findRequiredView(source, R.id.red, "field 'mRedView' and method 'onClick'");
    target.mRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dz_price_tv, "field 'mPriceTv'");
    target.mPriceTv = finder.castView(view, R.id.dz_price_tv, "field 'mPriceTv'");
    view = finder.findRequiredView(source, R.id.rzfd_layout, "field 'mRzfdLayout'");
    target.mRzfdLayout = view;
    view = finder.findRequiredView(source, R.id.yz_list, "field 'mYzListView'");
    target.mYzListView = finder.castView(view, R.id.yz_list, "field 'mYzListView'");
    view = finder.findRequiredView(source, R.id.niubi, "field 'constraintLayout'");
    target.constraintLayout = finder.castView(view, R.id.niubi, "field 'constraintLayout'");
    view = finder.findRequiredView(source, R.id.book_now, "field 'mBookTv' and method 'onClick'");
    target.mBookTv = finder.castView(view, R.id.book_now, "field 'mBookTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, five ids are bound for clicks only. Their views are not stored, so the
    // fragment cannot reach them through a field, and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.jijiaxiangqing, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_immediate_safe, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_short_safe, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_current_station, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.use_car_guide, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind nulls exactly the twenty-nine fields that bind assigns, in the same order. The
   * listeners set in bind stay on the views. After this call, fragment code that touches these
   * fields must expect null.
   */
  @Override public void unbind(T target) {
    target.mCarPlateTv = null;
    target.mCarBrandTv = null;
    target.mBackCarInfoImg = null;
    target.mPayMoneyPerTv = null;
    target.mStationImgIv = null;
    target.mSaveMoneyTv = null;
    target.mChangeDaysTv = null;
    target.mTimeRealTv = null;
    target.mTimeBaseTv = null;
    target.mJcwyPriceTv = null;
    target.mRzfdTv = null;
    target.mRzfdTimeTc = null;
    target.mKiloRealTv = null;
    target.mKiloBaseTv = null;
    target.kilo_tip = null;
    target.mShortSafeTv = null;
    target.minute_tip = null;
    target.mFenshiLayout = null;
    target.mDuanZuLayout = null;
    target.mCheckFenshiView = null;
    target.mCheckDuanZuView = null;
    target.mDuanZuAnimLayout = null;
    target.mFenShiAnimLayout = null;
    target.mRedView = null;
    target.mPriceTv = null;
    target.mRzfdLayout = null;
    target.mYzListView = null;
    target.constraintLayout = null;
    target.mBookTv = null;
  }
}
