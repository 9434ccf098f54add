/*
 * Stores the cancel count and upper limit from an all-orders response on the loader's activity,
 * leaving both unchanged when the response or its short-order part is null.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class CancelLimitCallback extends JsonCallback<AllOrder> {
    final OrderDetailLoader loader;

    CancelLimitCallback(OrderDetailLoader loader, Type type) {
        super(type);
        this.loader = loader;
    }

    @Override
    public void onSuccess(AllOrder allOrder) {
        if (allOrder == null || allOrder.getOpeShortOrderVo() == null) {
            return;
        }
        // loadData uses this callback only for a loader built with a ShortOrderDetailActivity, so
        // activity is set here.
        this.loader.activity.hasCancelNum = allOrder.getOpeShortOrderVo().getHasCancelNum();
        this.loader.activity.upperLimit = allOrder.getOpeShortOrderVo().getUpperLimit();
    }
}
