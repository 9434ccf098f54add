/*
 * On click, fetches all orders for the presenter's activity and passes them to PayOrderCallback.
 * It sends the same request as ApprovalPayClickListener but uses a different handler.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.http.HttpApi;

class PayClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  PayClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    HttpApi api = new HttpApi();
    api.getAllOrders(owner.presenter.getActivity(), new PayOrderCallback(this, AllOrder.class));
  }
}
