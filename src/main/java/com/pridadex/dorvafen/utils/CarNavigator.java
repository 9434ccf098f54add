package com.pridadex.dorvafen.utils;

import android.content.Context;

import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/**
 * Opens the price pages of a car: the price detail of a car type at its pick-up station (short rent, before a car
 * is given) or of one car (all-day and time-share orders); and the server's explanation of a charge.
 */
public final class CarNavigator {

    private CarNavigator() {
    }

    /** the price detail (rent, basic service, car readying) of a car type at a station */
    public static void openStationCarTypeDetail(Context context, long stationId, long carTypeId) {
        CommonWebActivity.start(context, ApiUrls.priceDetailUrl + "?stationId=" + stationId + "&carTypeId=" + carTypeId);
    }

    /** the price detail of one car for an order type */
    public static void openCarDetail(Context context, long carId, int orderType) {
        CommonWebActivity.start(context, ApiUrls.priceDetailUrl + "?carId=" + carId + "&orderType=" + orderType);
    }

    /** the server's tip for a charge (title and text) in a dialog */
    public static void showTip(TipType type, final Context context) {
        new HttpApi().getTipByType(context, type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip == null) {
                    tip = new Tip();
                }
                new CommonDialog(context)
                        .builder()
                        .setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setPositiveButton("好的", null, true)
                        .show();
            }
        });
    }
}
