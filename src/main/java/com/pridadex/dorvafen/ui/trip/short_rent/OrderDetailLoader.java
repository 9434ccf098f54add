package com.pridadex.dorvafen.ui.trip.short_rent;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;

class OrderDetailLoader extends StateLayout {
    final ShortOrderDetailActivity activity;
    final String orderNo;
    final long orderId;

    OrderDetailLoader(ShortOrderDetailActivity activity,
                      BaseActivity context, String orderNo, long orderId) {
        super(context);
        this.activity = activity;
        this.orderNo = orderNo;
        this.orderId = orderId;
    }

    @Override public View createContentView() {
        View contentView = RelativeLayout.inflate(this.activity,
                R.layout.activity_short_order_detail, null);
        activity.bindViews(contentView);
        return contentView;
    }

    @Override public void loadData() {
        new HttpApi().getAllOrders(getContext(), new CancelLimitCallback(this, AllOrder.class));
        if (!TextUtils.isEmpty(orderNo)) {
            new HttpApi().getShortRentOrderByCode(activity,
                    orderNo, new OrderByNoCallback(this, ShortRentOrder.class));
        } else {
            new HttpApi().getShortRentOrderByIdPath(activity,
                    orderId, new OrderByIdCallback(this, ShortRentOrder.class));
        }
    }
}
