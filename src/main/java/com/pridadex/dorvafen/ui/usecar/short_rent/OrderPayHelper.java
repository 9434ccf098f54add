package com.pridadex.dorvafen.ui.usecar.short_rent;

import android.widget.Button;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.ShortRentPayActivity;

/**
 * Places a day-rent order (a package of the newer car choice) and opens its bill, as ConfirmOrderActivity submits
 * its order: the pay button stays off while the order is being placed.
 */
public class OrderPayHelper {

    /** @param type 0 booked ahead, 1 taken at once (the bill's title and its success page) */
    public static void pay(final BaseActivity activity, final Button payButton, String json, final int type) {
        new HttpApi().getShortRentOrderDetail(activity, json, new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
            @Override
            public void onStart() {
                super.onStart();
                activity.showProgressDialog();
                payButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                activity.dismissProgressDialog();
                payButton.setEnabled(true);
            }

            @Override
            public void onSuccess(ShortRentOrder order) {
                ShortRentPayActivity.Companion.start(activity, type);
            }
        });
    }
}
