/*
 * Turns the all-orders response requested by ApprovalPayClickListener into a jump to a payment or
 * audit screen. onStart and onFinish show and hide the presenter's loading indicator around the
 * request, reaching it through listener.owner.presenter. If the response has a long order view,
 * that view picks the screen and any short order is ignored. Otherwise the short order picks the
 * screen. If the response or both views are null, nothing opens.
 */
package com.pridadex.dorvafen.ui.presenter;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.ShortOrderPayNewActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentalOrderPayActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

class ApprovalPayCallback extends JsonCallback<AllOrder> {
  /**
   * The click listener that sent the request. Its owner supplies the presenter that runs the
   * loading indicator and the activity used to start each screen.
   */
  final ApprovalPayClickListener listener;

  ApprovalPayCallback(ApprovalPayClickListener listener, Type type) {
    super(type);
    this.listener = listener;
  }

  @Override public void onStart() {
    super.onStart();
    listener.owner.presenter.showLoading();
  }

  @Override public void onFinish() {
    super.onFinish();
    listener.owner.presenter.dismissLoading();
  }

  @Override public void onSuccess(AllOrder allOrder) {
    if (allOrder != null) {
      if (allOrder.getOpeOrdersVo() != null) {
        // Only the exact string "1" matches here. Any other status, including null, falls through
        // to NewPayInOrderActivity.
        if ("1".equals(allOrder.getOpeOrdersVo().getApprovalStatus())) {
          //审批中
          WaitForAuditActivity.start(listener.owner.presenter.getActivity(),
              allOrder.getOpeOrdersVo().getId() + "");
        } else {
          NewPayInOrderActivity.start(listener.owner.presenter.getActivity(),
              allOrder.getOpeOrdersVo().getId() + "");
        }
      } else {
        ShortRentOrder shortRentOrder = allOrder.getOpeShortOrderVo();
        if (shortRentOrder != null) {
          // Status 5 opens the other-pay screen without passing the order. This check runs before
          // the type check, so a type 1 order in status 5 still comes here.
          if (shortRentOrder.getOrderStatus() == 5) {//去付款
            ShortRentOrderOtherPayActivity.start(listener.owner.presenter.getActivity());
          } else {
            // Type 1 is the only case that passes the whole short order object to the next screen.
            if (shortRentOrder.getType() == 1) {
              //长租去付款
              ShortRentalOrderPayActivity.start(listener.owner.presenter.getActivity(),
                  allOrder.getOpeShortOrderVo());
            } else {
              //去支付
              ShortOrderPayNewActivity.start(listener.owner.presenter.getActivity());
              // Only this branch posts OrderStatus(1), and it does so after the start call.
              EventBus.getDefault().post(new OrderStatus(1));
            }
          }
        }
      }
    }
  }
}
