/*
 * On click, requests all orders through a new HttpApi, parsed as AllOrder; UnpaidOrderCallback
 * gets this listener so it can reach the presenter for loading state and navigation.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.http.HttpApi;

class PayUnpaidOrderClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    PayUnpaidOrderClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        HttpApi api = new HttpApi();
        api.getAllOrders(callback.presenter.getActivity(), new UnpaidOrderCallback(this, AllOrder.class));
    }
}
