/*
 * Click listener storing the CurrentOrderCallback it receives; its onClick body is empty, so
 * clicks do nothing.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class CancelRefundClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    CancelRefundClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
    }
}
