/*
 * Receives the all-orders reply requested by PayUnpaidOrderClickListener and opens a payment
 * screen for whichever order it finds. The presenter's loading indicator is shown in onStart and
 * hidden in onFinish around the request, and every navigation goes through the presenter's
 * activity.
 */
package com.pridadex.dorvafen.ui.presenter;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentPayActivity;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

class UnpaidOrderCallback extends JsonCallback<AllOrder> {
    final PayUnpaidOrderClickListener listener;

    UnpaidOrderCallback(PayUnpaidOrderClickListener payUnpaidOrderClickListener, Type type) {
        super(type);
        this.listener = payUnpaidOrderClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.callback.presenter.showLoading();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        listener.callback.presenter.hideLoading();
    }

    @Override
    public void onSuccess(AllOrder order) {
        // A null reply, or one with neither order object set, opens nothing.
        if (order != null) {
            // A regular order takes precedence: when it is present, the short-rent order is not
            // examined.
            if (order.getOpeOrdersVo() != null) {
                NewPayInOrderActivity.start(listener.callback.presenter.getActivity(),
                        String.valueOf(order.getOpeOrdersVo().getId()));
            } else {
                ShortRentOrder orderVo = order.getOpeShortOrderVo();
                if (orderVo == null) {
                    return;
                }
                // Status 5 goes to ShortRentOrderOtherPayActivity and skips the type check below.
                if (orderVo.getOrderStatus() == 5) {
                    ShortRentOrderOtherPayActivity.start(listener.callback.presenter.getActivity());
                    return;
                }
                // Both branches open ShortRentPayActivity with the order type; only a type other
                // than 1 also posts OrderStatus(1) on the default EventBus.
                if (orderVo.getType() == 1) {
                    ShortRentPayActivity.Companion.start(listener.callback.presenter.getActivity(), orderVo.getType());
                } else {
                    ShortRentPayActivity.Companion.start(listener.callback.presenter.getActivity(), orderVo.getType());
                    EventBus.getDefault().post(new OrderStatus(1));
                }
            }
        }
    }
}
