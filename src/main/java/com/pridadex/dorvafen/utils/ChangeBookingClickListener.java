/*
 * Handles the change-booking button by calling CarRemindUtil.setCarRemind again with the
 * callback's activity, id and CallBack, and 2 as the third argument.
 */
package com.pridadex.dorvafen.utils;

import android.view.View;

class ChangeBookingClickListener implements View.OnClickListener {
    final CarRemindCallback callback;

    ChangeBookingClickListener(CarRemindCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        CarRemindUtil.setCarRemind(callback.activity, callback.id, 2, callback.callBack);
    }
}
