/*
 * Captures the generic type List<Order> so the order-list JSON callback can deserialize into it.
 */
package com.pridadex.dorvafen.ui.trip;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.Order;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<Order>> {
    final TripListView view;

    OrderListTypeToken(TripListView view) {
        this.view = view;
    }
}
