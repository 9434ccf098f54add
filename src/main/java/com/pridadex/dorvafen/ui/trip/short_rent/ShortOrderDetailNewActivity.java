/*
 * Shows one short-rent order's details, with a popup of order actions behind the title bar's right
 * icon. initData reads the order id or order number from the intent and hands them to an
 * OrderDetailLoader, which fills the order field and serves as the state layout. It separately
 * queries all orders to set the active flag. renderContent binds the loaded order to the list
 * adapter, and a right-icon click picks the popup type from the sub-order count and then the order
 * status.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.dialog.DarkPopupWindow1;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

public class ShortOrderDetailNewActivity extends BaseViewActivity {

  ListView orderList;
  ShortRentOrder order;
  /**
   * Created on the first right-icon click that shows a popup and reused afterwards, so its popup
   * type stays whatever that first click chose even if the order status changes later.
   */
  DarkPopupWindow1 popupWindow;
  int hasCancelNum = 0;
  int upperLimit = 0;
  /**
   * Set true only when the all-orders reply reports a status of 1 or 2; a failed request or a null
   * reply leaves it false.
   */
  private boolean orderActive;

  @Override
  public void renderContent() {
    ShortRentOrderAdapter2 adapter = new ShortRentOrderAdapter2(this, order);
    orderList.setDivider(new ColorDrawable(0x000000));// 设置ListView控件的分割线
    orderList.setSelector(new ColorDrawable(0x000000));// 设置ListView选中项
    orderList.setCacheColorHint(0); // 设置缓存的颜色Hint,否则滑动会变成黑色
    orderList.setAdapter(adapter);
  }

  @Override
  protected void onRightIconClick() {
    // The click can arrive before the loader has stored the order, so it does nothing until then.
    if (order == null) {
      return;
    }
    order.setHasCancelNum(hasCancelNum);
    order.setUpperLimit(upperLimit);
    if (order.getSubShortOrder().size() > 1) {
      // 有多个子订单时总是显示订单结束弹窗
      if (popupWindow == null) {
        popupWindow =
            new DarkPopupWindow1(this, mRootLayout, DarkPopupWindow1.PopupType.ORDER_END, order);
      }
      popupWindow.show();
      return;
    }
    // Reached with at most one sub-order; statuses not listed show no popup, while, for example,
    // status 1 opens the booking popup.
    switch (order.getOrderStatus()) {
      case 1:
        if (popupWindow == null) {
          popupWindow =
              new DarkPopupWindow1(this, mRootLayout, DarkPopupWindow1.PopupType.CAR_BOOK, order);
        }
        popupWindow.show();
        break;
      case 2:
      case 3:
      case 4:
      case 8:
        if (popupWindow == null) {
          popupWindow =
              new DarkPopupWindow1(this, mRootLayout, DarkPopupWindow1.PopupType.CANCEL_ORDER, order);
        }
        popupWindow.show();
        break;
      case 6:
      case 9:
      case 14:
        if (popupWindow == null) {
          popupWindow =
              new DarkPopupWindow1(this, mRootLayout, DarkPopupWindow1.PopupType.ORDER_END, order);
        }
        popupWindow.show();
        break;
      case 11:
      case 12:
        if (popupWindow == null) {
          popupWindow =
              new DarkPopupWindow1(this, mRootLayout, DarkPopupWindow1.PopupType.PAY_SUCCESS, order);
        }
        popupWindow.show();
        break;
      default:
        break;
    }
  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // -1 marks a missing id. Each start helper below sets only one of the two extras, so the
    // loader gets either an order number with id -1 or a null number with a real id.
    long shortOrderId = getIntent().getLongExtra("shortOrderId", -1);
    String shortOrderNo = getIntent().getStringExtra("shortOrderNo");

    OrderDetailLoader loader = new OrderDetailLoader(this, this, shortOrderNo, shortOrderId);
    loader.load();
    setStateLayout(loader);

    new HttpApi().getAllOrders(this, new JsonCallback<AllOrder>(AllOrder.class) {
      @Override
      public void onSuccess(AllOrder allOrder) {
        if (allOrder != null && allOrder.getOpeOrdersVo() != null) {
          int status = allOrder.getOpeOrdersVo().getStatus();
          if (status == 1 || status == 2) {
            orderActive = true;
          }
        }
      }
    });
  }

  @Override
  protected void configView(ViewConfig config) {
    config.fullScreen = false;
    config.showBackButton = true;
    config.showRightIcon = true;
    config.rightIconRes = R.drawable.ic_more_1;
    config.title = "订单详情";
  }

  public static void startById(Context context, long shortOrderId) {
    Intent intent = new Intent(context, ShortOrderDetailNewActivity.class);
    intent.putExtra("shortOrderId", shortOrderId);
    context.startActivity(intent);
  }

  public static void startByOrderNo(Context context, String shortOrderNo) {
    Intent intent = new Intent(context, ShortOrderDetailNewActivity.class);
    intent.putExtra("shortOrderNo", shortOrderNo);
    context.startActivity(intent);
  }

}
