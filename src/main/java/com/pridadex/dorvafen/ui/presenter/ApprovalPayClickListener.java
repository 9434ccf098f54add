/*
 * On click, requests all orders for the presenter's activity and hands the result to
 * ApprovalPayCallback, which routes by approval status. Each click builds a new HttpApi.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.http.HttpApi;

class ApprovalPayClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  ApprovalPayClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    HttpApi api = new HttpApi();
    api.getAllOrders(owner.presenter.getActivity(), new ApprovalPayCallback(this, AllOrder.class));
  }
}
