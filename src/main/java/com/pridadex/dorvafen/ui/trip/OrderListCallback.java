/*
 * Handles the response to the first page of the order list. A non-empty list is stored on the
 * owning fragment and the loaded state is shown. A null or empty list becomes an error with code
 * 201 and goes to the same handler used for request failures.
 */
package com.pridadex.dorvafen.ui.trip;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

class OrderListCallback extends JsonCallback<List<Order>> {
    final TripListView view;

    OrderListCallback(TripListView view, Type type) {
        super(type);
        this.view = view;
    }

    @Override
    public void onSuccess(List<Order> response) {
        if (response != null && response.size() > 0) {
            view.fragment.orders = response;
            view.showLoaded();
        } else {
            HttpError error = new HttpError();
            error.setCode(201);
            view.handleError(error);
        }
    }

    @Override
    public void onFailure(HttpError error) {
        view.handleError(error);
    }

}
