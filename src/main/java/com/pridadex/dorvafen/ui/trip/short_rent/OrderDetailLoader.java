/*
 * Inflates the content view and starts the requests for a short-rent order detail screen, serving
 * whichever of the two activities it was built with. Each constructor leaves one of activity and
 * newActivity null. createContentView and loadData both branch on newActivity to choose the
 * layout, the view wiring and the callbacks. loadData issues an all-orders request plus one order
 * request, by number when orderNo is non-empty and by id otherwise.
 */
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

/**
 * Loads a short-rent order for one of the two order detail screens: ShortOrderDetailActivity (field activity)
 * or ShortOrderDetailNewActivity (field newActivity, the loader of the former OrderDetailLoader.2.java).
 */
class OrderDetailLoader extends StateLayout {
    final ShortOrderDetailActivity activity;
    final ShortOrderDetailNewActivity newActivity;
    /**
     * orderNo is tried first, and orderId matters only when orderNo is null or empty.
     */
    final String orderNo;
    final long orderId;

    OrderDetailLoader(ShortOrderDetailActivity activity,
                      BaseActivity context, String orderNo, long orderId) {
        super(context);
        this.activity = activity;
        this.newActivity = null;
        this.orderNo = orderNo;
        this.orderId = orderId;
    }

    OrderDetailLoader(ShortOrderDetailNewActivity activity, BaseActivity baseActivity, String orderNo,
                      long orderId) {
        super(baseActivity);
        this.activity = null;
        this.newActivity = activity;
        this.orderNo = orderNo;
        this.orderId = orderId;
    }

    @Override public View createContentView() {
        if (newActivity != null) {
            View rootView =
                    RelativeLayout.inflate(newActivity, R.layout.activity_short_order_detail_new, null);
            // Only the order list is taken from the new layout and handed to the activity.
            newActivity.orderList = (ListView) rootView.findViewById(R.id.lv_order_info);

            return rootView;
        }
        View contentView = RelativeLayout.inflate(this.activity,
                R.layout.activity_short_order_detail, null);
        // The older screen looks up its own views from the inflated root.
        activity.bindViews(contentView);
        return contentView;
    }

    @Override public void loadData() {
        if (newActivity != null) {
            new HttpApi().getAllOrders(getContext(), new OrderInfoCallback(this, AllOrder.class));
            if (!TextUtils.isEmpty(orderNo)) {
                new HttpApi().getShortRentOrderByCode(newActivity, orderNo,
                        new OrderNoCallback(this, ShortRentOrder.class));
            } else {
                new HttpApi().getShortRentOrderByIdPath(newActivity, orderId,
                        new OrderIdCallback(this, ShortRentOrder.class));
            }
            // Returning here stops the older requests, whose callbacks write through activity,
            // from also running while activity is null.
            return;
        }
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
