/*
 * Handles the reply to the queryRecord request sent by RefundDepositClickListener, reporting the
 * outcome as a toast on the presenter's view.
 */
package com.pridadex.dorvafen.ui.presenter;

import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class DepositRefundCallback extends JsonCallback<BaseResponse> {
    final RefundDepositClickListener listener;

    DepositRefundCallback(RefundDepositClickListener refundDepositClickListener, Type type) {
        super(type);
        this.listener = refundDepositClickListener;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        ((NewMainPresenter.NewMainMapView) listener.callback.presenter.view).showToast("您已经取消退还押金，可以继续用车啦！");
    }

    @Override
    public void onError(HttpError error) {
        // Base error handling runs first, then the failure toast; the view is cast to
        // NewMainMapView, so any other view type throws ClassCastException.
        super.onError(error);
        ((NewMainPresenter.NewMainMapView) listener.callback.presenter.view).showToast("取消失败，请重试");
    }
}
