/*
 * On click, has the presenter reached through the stored CurrentOrderCallback run resetHomeState.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class ReminderClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    ReminderClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.presenter.resetHomeState();
    }
}
