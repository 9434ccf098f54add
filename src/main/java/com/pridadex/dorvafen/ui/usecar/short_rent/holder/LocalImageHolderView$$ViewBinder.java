/*
 * Wires the views of a LocalImageHolderView to its annotated fields by resource id, and later
 * clears them. bind looks up each required view in the source, casts it to the field's type and
 * stores it on the target. unbind nulls the same twelve fields, so the holder no longer references
 * the views. bind must run before the holder reads any field, and after unbind every one of those
 * fields is null.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class LocalImageHolderView$$ViewBinder<T extends LocalImageHolderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The string passed with each id names the field, so the
    // error raised for a missing view says which field it was meant for.
    View view;
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
    // castView returns the found view as the field's declared type. A layout whose tv_car_type is
    // not a TextView therefore fails here while binding, not later when the text is set.
    target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = finder.castView(view, R.id.ll_container, "field 'll_container'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.tv_car_label1, "field 'tvCarLabel1'");
    target.tvCarLabel1 = finder.castView(view, R.id.tv_car_label1, "field 'tvCarLabel1'");
    view = finder.findRequiredView(source, R.id.tv_car_label2, "field 'tvCarLabel2'");
    target.tvCarLabel2 = finder.castView(view, R.id.tv_car_label2, "field 'tvCarLabel2'");
    view = finder.findRequiredView(source, R.id.tv_car_label3, "field 'tvCarLabel3'");
    target.tvCarLabel3 = finder.castView(view, R.id.tv_car_label3, "field 'tvCarLabel3'");
    view = finder.findRequiredView(source, R.id.tv_car_label4, "field 'tvCarLabel4'");
    target.tvCarLabel4 = finder.castView(view, R.id.tv_car_label4, "field 'tvCarLabel4'");
    view = finder.findRequiredView(source, R.id.dian_liang, "field 'dianLiang'");
    target.dianLiang = finder.castView(view, R.id.dian_liang, "field 'dianLiang'");
    view = finder.findRequiredView(source, R.id.tv_avg_price, "field 'tvAvgPrice'");
    target.tvAvgPrice = finder.castView(view, R.id.tv_avg_price, "field 'tvAvgPrice'");
    view = finder.findRequiredView(source, R.id.tv_select_date, "field 'tvSelectDate'");
    target.tvSelectDate = finder.castView(view, R.id.tv_select_date, "field 'tvSelectDate'");
    view = finder.findRequiredView(source, R.id.iv_car_img, "field 'ivCarImg'");
    target.ivCarImg = finder.castView(view, R.id.iv_car_img, "field 'ivCarImg'");
    view = finder.findRequiredView(source, R.id.tv_book_order_full, "field 'tvBookOrderFull'");
    target.tvBookOrderFull = finder.castView(view, R.id.tv_book_order_full, "field 'tvBookOrderFull'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the holder's references to the view hierarchy, so updateUI must not
    // run on this holder after unbind.
    target.tvCarType = null;
    target.ll_container = null;
    target.ll_content = null;
    target.tvCarLabel1 = null;
    target.tvCarLabel2 = null;
    target.tvCarLabel3 = null;
    target.tvCarLabel4 = null;
    target.dianLiang = null;
    target.tvAvgPrice = null;
    target.tvSelectDate = null;
    target.ivCarImg = null;
    target.tvBookOrderFull = null;
  }
}
