/*
 * On click, calls bookCar again with the two ids and the mode stored on the owner, passing 0 as
 * the third argument.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  RetryClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.presenter.bookCar(owner.firstId, owner.secondId, 0, owner.mode);
  }
}
