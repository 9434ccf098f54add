package com.pridadex.dorvafen.utils;

import android.content.Context;
import android.view.View;

import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/**
 * Small shared jumps of the order and renewal screens: a fee's explanation (a tip the server keeps per type) and
 * the page of a car's basic cover price.
 */
public class CarNavigator {

    /** Loads the tip of the given type and shows it in an alert with one button. */
    public static void showTip(TipType type, final Context context) {
        new HttpApi().getTipByType(context, type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip == null) {
                    return;
                }
                new CommonDialog(context).builder()
                        .setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)
                        .show();
            }
        });
    }

    /** The order web page of the car: its basic cover (driver) price for the order type (0 time-share, 1 short rent). */
    public static void openDriverPriceInfo(Context context, long carId, int orderType) {
        CommonWebActivity.start(context, ApiUrls.orderWebUrl + "?carId=" + carId + "&orderType=" + orderType);
    }
}
