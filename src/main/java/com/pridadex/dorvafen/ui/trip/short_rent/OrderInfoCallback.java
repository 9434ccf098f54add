/*
 * Copies the cancel count and upper limit from an all-orders response onto the loader's activity
 * fields. Nothing changes when the response or its short-order part is null, and errors get only
 * the base JsonCallback's onError, since it is not overridden here.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class OrderInfoCallback extends JsonCallback<AllOrder> {

  final OrderDetailLoader loader;

  OrderInfoCallback(OrderDetailLoader orderDetailLoader, Type type) {
    super(type);
    loader = orderDetailLoader;
  }

  @Override
  public void onSuccess(AllOrder allOrder) {
    if (allOrder != null && allOrder.getOpeShortOrderVo() != null) {
      loader.newActivity.hasCancelNum = allOrder.getOpeShortOrderVo().getHasCancelNum();
      loader.newActivity.upperLimit = allOrder.getOpeShortOrderVo().getUpperLimit();
    }
  }

}
