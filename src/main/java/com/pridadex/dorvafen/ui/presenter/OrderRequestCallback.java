/*
 * Handles the reply to an order request made from the main map presenter. The presenter's loading
 * indicator is shown in onStart and hidden in onFinish. On success the refresh interval is
 * restarted and orders are reloaded. On error, listed codes get their own dialog, the auth screen
 * or a map reload, and other codes go to the base handling. Dialog buttons get listener objects
 * that hold this callback as owner, so later clicks can still reach the presenter and the request
 * values. Both result paths stop early once the presenter's activity is no longer active.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.os.Message;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class OrderRequestCallback extends JsonCallback<Order> {
  final MainMapPresenter presenter;
  /**
   * firstId is passed to setRefreshInterval when the request succeeds.
   */
  final long firstId;
  final long secondId;
  final int mode;

  OrderRequestCallback(MainMapPresenter presenter, Type type, long firstId, long secondId, int mode) {
    super(type);
    this.presenter = presenter;
    this.firstId = firstId;
    this.secondId = secondId;
    this.mode = mode;
  }

  @Override public void onStart() {
    super.onStart();
    presenter.showLoading();
  }

  @Override public void onFinish() {
    super.onFinish();
    presenter.dismissLoading();
  }

  @Override public void onSuccess(Order order) {
    // Skipping here keeps a late reply from touching views after the activity has stopped being
    // active.
    if (!presenter.getActivity().isActive()) {
      return;
    }
    // The interval is reset before being set again, so the new refresh cycle is keyed to firstId
    // rather than added on top of the old one.
    presenter.resetRefreshInterval();
    ((MainMapPresenter.MainMapView) presenter.view).initCurrentTime();
    presenter.setRefreshInterval(firstId);
    // The flag is set before loadOrders runs, so it already reads true during that call.
    presenter.shortRentInitialized = true;
    presenter.loadOrders();
  }

  @Override public void onError(final HttpError error) {
    // A null error is dropped without calling the base onError, so nothing is reported.
    if (error == null) return;
    if (!presenter.getActivity().isActive()) {
      return;
    }
    switch (error.getCode()) {
      // These three codes share one path: refresh user info without a callback, let the base class
      // report the error, show the auth fragment, then post a delayed message to the view's
      // handler.
      case 1402:
      case 1403:
      case 1404: {
        UserManager.getInstance().fetchUserInfo(null);
        super.onError(error);
        ((MainMapPresenter.MainMapView) presenter.view).showAuthFragment();

        // arg1 carries the original code so the handler can tell 1402, 1403 and 1404 apart when
        // the message arrives 1000 ms later.
        Message message = Message.obtain();
        message.what = 61448;
        message.arg1 = error.getCode();
        ((MainMapPresenter.MainMapView) presenter.view).getHandler().sendMessageDelayed(message, 1000);
        break;
      }
      // For this case and the other dialog cases the base onError is not called, so the dialog is
      // the only feedback the user gets.
      case 1410: {
        new ConfirmDialog(presenter.getActivity()).builder().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
            .setMsg(error.getMessage())
            .setPositiveButton(presenter.getActivity().getString(R.string.commit_str), new RetryClickListener(this), true)
            .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new NoOpCancelPayListener(this))
            .setCancelable(true).setCanceledOnTouchOutside(true).show();
        break;
      }
      // Only a negative button is offered, so the dialog can only be dismissed.
      case 1417: {
        new ConfirmDialog(presenter.getActivity()).builder().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
            .setMsg(error.getMessage())
            .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new NoOpCancelWaitListener(this))
            .setCancelable(true).setCanceledOnTouchOutside(true).show();
        break;
      }
      // The dialog cannot be cancelled by back or an outside touch, so the user has to go through
      // ReloadClickListener.
      case 1483: {
        new CommonDialog(presenter.getActivity()).builder().setTitle("提醒").setMsg(error.getMessage())
            .setCancelable(false).setCanceledOnTouchOutside(false)
            .setPositiveButton("好的", new ReloadClickListener(this)).show();
        break;
      }
      // 1475 and 1405 build the same dialog but attach different pay listeners:
      // ApprovalPayClickListener here and PayClickListener below.
      case 1475: {//有未支付订单
        new CommonDialog(presenter.getActivity()).builder().setTitle("有未支付的订单")
            .setMsg(error.getMessage()).setPositiveButton("立即支付", new ApprovalPayClickListener(this),
            true).setNegativeButton("取消").show();
        break;
      }
      case 1405: //有未支付订单
      {
        new CommonDialog(presenter.getActivity()).builder().setTitle("有未支付的订单").setMsg(error.getMessage())
            .setPositiveButton("立即支付", new PayClickListener(this), true).setNegativeButton("取消").show();
        break;
      }
      case 1406: {//有违章
        new ConfirmDialog(presenter.getActivity()).builder().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
            .setMsg(error.getMessage())
            .setPositiveButton(presenter.getActivity().getString(R.string.deal_str), new ViolationClickListener(this), true)
            .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new NoOpCancelListener(this))
            .setCancelable(true).setCanceledOnTouchOutside(true).show();
        break;
      }
      // The single button is added through setNegativeButton even though it uses the commit label.
      case 1407:
      case 1425: {
        new ConfirmDialog(presenter.getActivity()).builder().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
            .setMsg(error.getMessage())
            .setNegativeButton(presenter.getActivity().getString(R.string.commit_str), new NoOpCommitListener(this))
            .setCancelable(true).setCanceledOnTouchOutside(true).show();
        break;
      }
      case 1424: {
        new ConfirmDialog(presenter.getActivity()).builder().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
            .setMsg(error.getMessage())
            .setPositiveButton("取消退押金", new RefundClickListener(this), true)
            .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new NoOpCancelRefundListener(this))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true).show();
        break;
      }
      // Like 1483, the dialog cannot be cancelled, so leaving it always runs
      // ShowOrderClickListener.
      case 9438:
        new CommonDialog(presenter.getActivity()).builder().setTitle("提醒")
            .setMsg(error.getMessage()).setCancelable(false).setCanceledOnTouchOutside(false)
            .setPositiveButton("好的", new ShowOrderClickListener(this)).show();
        break;
      // The focused marker is removed and its reference cleared before loadMapData, so the reload
      // does not start with a stale marker.
      case 1415: {
        super.onError(error);
        if (presenter.focusedMarker != null) {
          presenter.focusedMarker.remove();
          presenter.focusedMarker = null;
        }
        presenter.loadMapData();
        break;
      }
      // Any code not listed falls back to the base error handling.
      default: {
        super.onError(error);
        break;
      }
    }
  }
}
