/*
 * Binds the nine views of a short-rent order row to the matching fields of
 * ShortOrderAdapter.ViewHolder, and clears them again on unbind. bind and unbind have to cover the
 * same fields, so that no view stays referenced once the holder is unbound.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class ShortOrderAdapter$ViewHolder$$ViewBinder<T extends ShortOrderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Each pair of lines looks up one view by id in the source and casts it to the field's type.
    // findRequiredView throws when the id is missing, and the quoted field name goes into that
    // error message.
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_date, "field 'mDateTv'");
    target.mDateTv = finder.castView(view, R.id.tv_item_date, "field 'mDateTv'");
    view = finder.findRequiredView(source, R.id.tv_item_duration, "field 'mDurationTv'");
    target.mDurationTv = finder.castView(view, R.id.tv_item_duration, "field 'mDurationTv'");
    view = finder.findRequiredView(source, R.id.tv_item_mileage, "field 'mMileageTv'");
    target.mMileageTv = finder.castView(view, R.id.tv_item_mileage, "field 'mMileageTv'");
    view = finder.findRequiredView(source, R.id.tv_item_money, "field 'mMoneyTv'");
    target.mMoneyTv = finder.castView(view, R.id.tv_item_money, "field 'mMoneyTv'");
    view = finder.findRequiredView(source, R.id.tv_item_car_num, "field 'mCarNumTv'");
    target.mCarNumTv = finder.castView(view, R.id.tv_item_car_num, "field 'mCarNumTv'");
    view = finder.findRequiredView(source, R.id.iv_order_status, "field 'mOrderStatusIv'");
    target.mOrderStatusIv = finder.castView(view, R.id.iv_order_status, "field 'mOrderStatusIv'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'mOrderStatusPayTv'");
    target.mOrderStatusPayTv = finder.castView(view, R.id.tv_pay, "field 'mOrderStatusPayTv'");
    view = finder.findRequiredView(source, R.id.iv_item_right_arrow, "field 'mRightArrowIv'");
    target.mRightArrowIv = finder.castView(view, R.id.iv_item_right_arrow, "field 'mRightArrowIv'");
    // The id here is bus, unlike the tv_ and iv_ ids above, so a layout change must keep that
    // exact id.
    view = finder.findRequiredView(source, R.id.bus, "field 'mBusIv'");
    target.mBusIv = finder.castView(view, R.id.bus, "field 'mBusIv'");
  }

  @Override public void unbind(T target) {
    // Nulling every field lets the row's views be released while the holder object itself may
    // still be alive.
    target.mDateTv = null;
    target.mDurationTv = null;
    target.mMileageTv = null;
    target.mMoneyTv = null;
    target.mCarNumTv = null;
    target.mOrderStatusIv = null;
    target.mOrderStatusPayTv = null;
    target.mRightArrowIv = null;
    target.mBusIv = null;
  }
}
