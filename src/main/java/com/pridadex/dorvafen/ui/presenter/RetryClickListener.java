package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  RetryClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.presenter.fetchOrderDetail(owner.secondId, owner.firstId, 0, owner.mode);
  }
}
