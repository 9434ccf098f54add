package com.pridadex.dorvafen.ui.trip.short_rent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;

class OrderDetailLoader extends StateLayout {

  final ShortOrderDetailNewActivity activity;
  final String orderNo;
  final long orderId;

  OrderDetailLoader(ShortOrderDetailNewActivity activity, BaseActivity baseActivity, String orderNo,
      long orderId) {
    super(baseActivity);
    this.activity = activity;
    this.orderNo = orderNo;
    this.orderId = orderId;
  }

  @Override
  public View createContentView() {
    View rootView =
        RelativeLayout.inflate(activity, R.layout.activity_short_order_detail_new, null);
    activity.orderList = (ListView) rootView.findViewById(R.id.lv_order_info);

    return rootView;
  }

  @Override
  public void loadData() {
    new HttpApi().getAllOrders(getContext(), new OrderInfoCallback(this, AllOrder.class));
    if (!TextUtils.isEmpty(orderNo)) {
      new HttpApi().getShortRentOrderByCode(activity, orderNo,
          new OrderNoCallback(this, ShortRentOrder.class));
    } else {
      new HttpApi().getShortRentOrderByIdPath(activity, orderId,
          new OrderIdCallback(this, ShortRentOrder.class));
    }
  }

}
