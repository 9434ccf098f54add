/*
 * Lists orders as rows whose detail line turns the status code into text through OrderManager and
 * then adds the start time. The static getItemType and isDisabled classify an item by its status
 * string alone, so they can be used without an adapter instance.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.OrderListItemData;
import com.valvavo.ucarselfdrive.manager.OrderManager;

/**
 * The user's orders (trips). An order still booked or in use (status 0, 1, 2, 10, 11, 12) opens the home map;
 * the others open their detail; cancelled ones (3, 4, 7, 8) open nothing.
 */
public class OrderListAdapter extends SimpleListAdapter<OrderListItemData> {
    public static final int TYPE_USE_CAR = 0;
    public static final int TYPE_ORDER_DETAIL = 1;

    public OrderListAdapter(Context context) {
        super(context);
    }

    /**
     * Compares strings only, so a null or unlisted status such as "5" falls through to
     * TYPE_ORDER_DETAIL.
     */
    public static int getItemType(OrderListItemData item) {
        String status = item.getOrderStatus();
        if ("0".equals(status) || "1".equals(status) || "2".equals(status) || "10".equals(status)
                || "11".equals(status) || "12".equals(status)) {
            return TYPE_USE_CAR;
        }
        return TYPE_ORDER_DETAIL;
    }

    /**
     * Independent of getItemType: status "3" gives true here and TYPE_ORDER_DETAIL there.
     */
    public static boolean isDisabled(OrderListItemData item) {
        String status = item.getOrderStatus();
        return "3".equals(status) || "4".equals(status) || "7".equals(status) || "8".equals(status);
    }

    @Override
    protected CharSequence getTitle(OrderListItemData item) {
        return item.getPlateNum() + "  " + item.getCarBrands() + " " + item.getCarTypeName();
    }

    @Override
    protected CharSequence getDetail(OrderListItemData item) {
        return OrderManager.getInstance().getOrderStatusTextByCode(context, item.getOrderStatus()) + "  " + item.getStartTime();
    }
}
