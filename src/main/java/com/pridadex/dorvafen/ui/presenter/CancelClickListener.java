/*
 * Click listener that keeps the CurrentOrderCallback it was built with; its onClick handler runs
 * no code.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    CancelClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
    }
}
