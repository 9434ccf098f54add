/*
 * Builds the app's one-button dialog that explains a single charge of an unpaid order, chosen by
 * type; the caller constructs it and then calls show.
 */
package com.pridadex.dorvafen.ui.dialog;

import android.content.Context;

import com.pridadex.dorvafen.bean.UnPayOrderDetail;
import com.pridadex.dorvafen.dialog.CommonDialog;

/**
 * Explains a charge of an unpaid order: 1 the car's rent, 2 the rent taken off it.
 */
public class ChargeDialog {
    /**
     * Any type other than TYPE_DERATE_RENT, including unknown values, falls through to the
     * car-rent title and amount.
     */
    public static final int TYPE_CAR_RENT = 1;
    public static final int TYPE_DERATE_RENT = 2;

    private final CommonDialog dialog;

    public ChargeDialog(Context context, int type, UnPayOrderDetail detail) {
        String title;
        String msg;
        if (type == TYPE_DERATE_RENT) {
            title = "减免租赁费";
            // With no detail the amount reads 0, e.g. 本单减免租赁费 ¥0.
            msg = "本单减免租赁费 ¥" + (detail == null ? "0" : detail.getDerateRentMoney());
        } else {
            title = "车辆租赁费";
            msg = "本单车辆租赁费 ¥" + (detail == null ? "0" : detail.getCarRentMoney());
        }
        dialog = new CommonDialog(context).builder().setTitle(title).setMsg(msg).setPositiveButton("知道了", null, true);
    }

    public void show() {
        dialog.show();
    }
}
