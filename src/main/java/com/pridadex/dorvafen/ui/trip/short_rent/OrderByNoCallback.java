/*
 * Takes the order fetched by number for the older detail screen. A non-null order is stored on the
 * activity before showLoaded is called, while a null body or an HTTP error goes to handleError.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class OrderByNoCallback extends JsonCallback<ShortRentOrder> {
    final OrderDetailLoader loader;

    OrderByNoCallback(OrderDetailLoader loader, Type type) {
        super(type);
        this.loader = loader;
    }

    @Override public void onSuccess(ShortRentOrder shortRentOrder) {
        if (shortRentOrder == null) {
            // A null body becomes an error with code -1, so it follows the same failure path as a
            // failed request.
            HttpError error = new HttpError();
            error.setCode(-1);
            error.setMessage("请求错误");
            loader.handleError(error);
        } else {
            loader.activity.shortRentOrder = shortRentOrder;
            loader.showLoaded();
        }
    }

    @Override public void onError(HttpError error) {
        super.onError(error);
        loader.handleError(error);
    }
}
