/*
 * On click, builds a fresh HttpApi and requests all orders for the presenter's activity, parsing
 * the reply as AllOrder and passing it to PendingOrderCallback along with this listener.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.http.HttpApi;

class PayPendingOrderClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    PayPendingOrderClickListener(CurrentOrderCallback currentOrderCallback) {
        this.callback = currentOrderCallback;
    }

    @Override
    public void onClick(View view) {
        HttpApi api = new HttpApi();
        api.getAllOrders(callback.presenter.getActivity(), new PendingOrderCallback(this, AllOrder.class));
    }
}
