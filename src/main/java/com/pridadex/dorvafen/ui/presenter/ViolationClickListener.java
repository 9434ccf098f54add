/*
 * Click handler for the violation dialog button built by OrderRequestCallback. It opens
 * ViolationAndPayoutActivity through the owner's presenter activity.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;

class ViolationClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  ViolationClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    //跳转到违章缴费界面
    owner.presenter.getActivity().openActivity(ViolationAndPayoutActivity.class);
  }
}
