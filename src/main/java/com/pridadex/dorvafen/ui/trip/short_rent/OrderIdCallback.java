/*
 * Handles the response for a single short-rent order on behalf of an OrderDetailLoader. A non-null
 * order is stored on the loader's activity and shown, while a null body or a request error goes to
 * the loader's handleError.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class OrderIdCallback extends JsonCallback<ShortRentOrder> {

  final OrderDetailLoader loader;

  OrderIdCallback(OrderDetailLoader orderDetailLoader, Type type) {
    super(type);

    loader = orderDetailLoader;
  }

  @Override
  public void onSuccess(ShortRentOrder order) {
    if (order != null) {
      loader.newActivity.order = order;
      loader.showLoaded();
    } else {
      // A null body is turned into an error with code -1, so the loader handles it the same way as
      // a failed request.
      HttpError error = new HttpError();
      error.setCode(-1);
      error.setMessage("请求错误");
      loader.handleError(error);
    }
  }

  @Override
  public void onError(HttpError error) {
    super.onError(error);
    loader.handleError(error);
  }

}
