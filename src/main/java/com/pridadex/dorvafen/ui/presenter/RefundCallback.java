/*
 * Shows the result of the status query sent by RefundClickListener as a toast on the main map
 * view: one message on success, another on error.
 */
package com.pridadex.dorvafen.ui.presenter;

import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class RefundCallback extends JsonCallback<BaseResponse> {
  final RefundClickListener listener;

  RefundCallback(RefundClickListener listener, Type type) {
    super(type);
    this.listener = listener;
  }

  /**
   * Shows the toast for any response without checking its body. The cast requires presenter.view
   * to be a MainMapView, or it throws ClassCastException.
   */
  @Override public void onSuccess(BaseResponse baseResponse) {
    ((MainMapPresenter.MainMapView) listener.owner.presenter.view).showToast("您已经取消退还押金，可以继续用车啦！");
  }

  /**
   * The base error handling runs first, then the failure toast is shown.
   */
  @Override public void onError(HttpError error) {
    super.onError(error);
    ((MainMapPresenter.MainMapView) listener.owner.presenter.view).showToast("取消失败，请重试");
  }
}
