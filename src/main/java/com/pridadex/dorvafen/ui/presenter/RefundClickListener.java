/*
 * On click, sends queryStatus for the presenter's activity and lets RefundCallback toast the
 * outcome. Each click builds a new HttpApi.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.http.HttpApi;

class RefundClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  RefundClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    HttpApi api = new HttpApi();
    api.queryStatus(owner.presenter.getActivity(), new RefundCallback(this, BaseResponse.class));
  }
}
