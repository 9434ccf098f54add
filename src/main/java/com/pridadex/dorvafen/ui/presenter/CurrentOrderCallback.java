/*
 * Handles the server's reply to an order request made from NewMainPresenter. It shows the
 * presenter's loading state for the whole call. On success it restarts the map's refresh timing
 * and reloads order state. On failure it turns each known error code into a dialog, a message or a
 * user-info refresh, and passes any other code to the base handler. The start id, end id and order
 * type are kept so that one dialog can call createOrder again with the same values.
 */
package com.pridadex.dorvafen.ui.presenter;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.ErrorCodeDialog;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.helper.ErrorDispatcher;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;

import java.lang.reflect.Type;

/**
 * Each dialog button listener gets this callback, so the listener can reach the presenter and the
 * stored request values.
 */
class CurrentOrderCallback extends JsonCallback<Order> {
    final NewMainPresenter presenter;
    /**
     * startId, endId and orderType are read only by the code 1410 dialog, which passes them back
     * to createOrder.
     */
    final long startId;
    final long endId;
    final int orderType;

    CurrentOrderCallback(NewMainPresenter newMainPresenter, Type type, long startId, long endId, int orderType) {
        super(type);
        this.presenter = newMainPresenter;
        this.startId = startId;
        this.endId = endId;
        this.orderType = orderType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is shown here and hidden in onFinish, so the base class must call both for each
        // request.
        presenter.showLoading();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        presenter.hideLoading();
    }

    @Override
    public void onSuccess(Order order) {
        // When the activity is no longer active the result is dropped, so no view or presenter
        // state is touched.
        if (!presenter.getActivity().isActive()) return;
        presenter.resetRefreshInterval();
        ((NewMainPresenter.NewMainMapView) presenter.view).initCurrentTime();
        // The reload flag is raised before loadOrderState is called, so it is already set when
        // that load starts.
        presenter.pendingOrderReload = true;
        presenter.loadOrderState();
    }

    @Override
    public void onError(HttpError error) {
        // A null error is ignored, and so is any error that arrives after the activity is no
        // longer active.
        if (error == null) return;
        if (!presenter.getActivity().isActive()) return;
        // Java matches case labels by value, not by position, so the default branch in the middle
        // still only catches codes with no label of their own.
        switch (error.getCode()) {
            case 1475:
                // Codes 1475 and 1405 build the same dialog with the server message; they differ
                // only in the listener that handles the pay button.
                NewAlertDialog pendingOrderDialog = new NewAlertDialog(presenter.getActivity());
                pendingOrderDialog.build().setTitle("有未支付的订单")
                        .setMessage(error.getMessage())
                        .setPositiveButton("立即支付", new PayPendingOrderClickListener(this), true)
                        .setNegativeText("取消").show();
                break;
            case 1405:
                NewAlertDialog unbayOrDerDialog = new NewAlertDialog(presenter.getActivity());
                unbayOrDerDialog.build().setTitle("有未支付的订单")
                        .setMessage(error.getMessage())
                        .setPositiveButton("立即支付", new PayUnpaidOrderClickListener(this), true)
                        .setNegativeText("取消").show();
                break;
            case 1402:
                ErrorDispatcher.INSTANCE.showMessage(presenter.getActivity(), error.getMessage());
                break;
            case 1484:
                // The user info is fetched again with a null callback, so nothing waits for it
                // before the dispatcher handles the error.
                UserManager.getInstance().fetchUserInfo(null);
                ErrorDispatcher.INSTANCE.handleError(presenter.getActivity(), error);
                break;
            case 1486:
            case 1487:
            case 1488:
            case 1489:
            case 1490:
            case 1491:
            case 1492:
                // Codes 1486 to 1492 share one dialog, which is given the code itself along with
                // the message.
                ErrorCodeDialog disinfoCarDialog = new ErrorCodeDialog(presenter.getActivity(), error.getCode(), error.getMessage());
                disinfoCarDialog.showDialog();
                break;
            case 1493:
            case 1494:
            case 1495:
            case 1496:
                // Codes 1493 to 1496 go to the dispatcher's auth dialog, which also gets the code.
                ErrorDispatcher.INSTANCE.showAuthDialog(presenter.getActivity(), error.getMessage(), error.getCode());
                break;
            default:
                super.onError(error);
                break;
            case 1410:
                NewAlertDialog failAudioDialog = new NewAlertDialog(presenter.getActivity());
                failAudioDialog.build().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
                        .setMessage(error.getMessage())
                        .setPositiveButton(presenter.getActivity().getString(R.string.commit_str), v -> presenter.createOrder(startId, endId, 0, orderType), true)
                        .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new CancelDialogClickListener(this))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case 1415:
                // Code 1415 first runs the default error handling and then refreshes the station
                // data.
                super.onError(error);
                presenter.refreshStations();
                break;
            case 1417:
                NewAlertDialog dialog0 = new NewAlertDialog(presenter.getActivity());
                // The dialog for code 1417 has only a cancel button.
                dialog0.build().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
                        .setMessage(error.getMessage())
                        .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new DismissClickListener(this))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case 1424:
                NewAlertDialog dialog00 = new NewAlertDialog(presenter.getActivity());
                dialog00.build().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
                        .setMessage(error.getMessage())
                        .setPositiveButton("取消退押金", new RefundDepositClickListener(this), true)
                        .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new CancelRefundClickListener(this))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case 1407:
            case 1425:
                NewAlertDialog dialog01 = new NewAlertDialog(presenter.getActivity());
                dialog01.build().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
                        .setMessage(error.getMessage())
                        .setNegativeButton(presenter.getActivity().getString(R.string.commit_str), new CommitDialogClickListener(this))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case 1483:
                // Codes 1483 and 9438 show dialogs that cannot be dismissed by back or an outside
                // touch, so the user must press the single button; each uses its own listener.
                new NewAlertDialog(presenter.getActivity()).build().setTitle("提醒").setMessage(error.getMessage())
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("好的", new ConfirmClickListener(this))
                        .show();
                break;
            case 9438:
                new NewAlertDialog(presenter.getActivity()).build().setTitle("提醒").setMessage(error.getMessage())
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("好的", new ReminderClickListener(this))
                        .show();
                break;
            case 1406:
                NewAlertDialog dialog02 = new NewAlertDialog(presenter.getActivity());
                dialog02.build().setTitle(presenter.getActivity().getString(R.string.advice_use_car))
                        .setMessage(error.getMessage())
                        .setPositiveButton(presenter.getActivity().getString(R.string.deal_str), v -> presenter.getActivity().openActivity(ViolationAndPayoutActivity.class), true)
                        .setNegativeButton(presenter.getActivity().getString(R.string.cancl_str), new CancelClickListener(this))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case 1404:
                UserManager.getInstance().fetchUserInfo(null);
                ErrorDispatcher.INSTANCE.handleError(presenter.getActivity(), error);
                break;
            case 1403:
                // Code 1403 refreshes the user info and then falls back to default handling, while
                // 1404 and 1484 hand the error to the dispatcher instead.
                UserManager.getInstance().fetchUserInfo(null);
                super.onError(error);
                break;
        }
    }
}
