package com.pridadex.dorvafen.dialog;

import android.content.Context;

import com.pridadex.dorvafen.R;

import java.math.BigDecimal;

/**
 * Explains a red-packet car: returning it to a red-packet station earns the shown amount; the safety fee stays due.
 */
public class RedParkingDialog {
    private final CommonDialog dialog;

    public RedParkingDialog(Context context, String redParkingMoney, BigDecimal safePrice) {
        dialog = new CommonDialog(context).builder()
                .setTitle(context.getString(R.string.red_parking_title))
                .setMsg(context.getString(R.string.red_parking_msg, redParkingMoney,
                        safePrice == null ? "0" : safePrice.toPlainString()))
                .setPositiveButton(context.getString(R.string.use_car_notice_ok), null, true);
    }

    public void show() {
        dialog.show();
    }
}
