/*
 * On click, sends a queryRecord request for the presenter's activity, with the reply parsed as
 * BaseResponse; DepositRefundCallback uses this listener's callback to reach the presenter's view
 * for toasts.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.http.HttpApi;

class RefundDepositClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    RefundDepositClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        HttpApi api = new HttpApi();
        api.queryRecord(callback.presenter.getActivity(), new DepositRefundCallback(this, BaseResponse.class));
    }
}
