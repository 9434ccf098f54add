/*
 * On click, asks the presenter reached through the stored CurrentOrderCallback to reload the order
 * state with loadOrderState.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    ConfirmClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.presenter.loadOrderState();
    }
}
