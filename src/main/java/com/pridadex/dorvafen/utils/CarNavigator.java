package com.pridadex.dorvafen.utils;

import android.content.Context;
import android.view.View;

import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/**
 * The price notes behind the info icons of the order screens: each loads a tip from the server and shows it in a
 * dialog.
 */
public final class CarNavigator {

    private CarNavigator() {
    }

    /** the tip of the given type (service fees, overtime fee, car preparation fee ...) */
    public static void showTip(TipType type, Context context) {
        new HttpApi().getTipByType(context, type, new TipDialogCallback(context));
    }

    /** a short message (a form's check) */
    public static void showMessage(Context context, String message) {
        ToastUtils.show(context, message);
    }

    /** the base price note of one car (orders of a given car) */
    public static void openCarDetail(Context context, long carId, int orderType) {
        new HttpApi().getTipByOrderType(context, carId, orderType, new TipDialogCallback(context));
    }

    /** the base price note of a car type at a station (orders booked by station and car type, order type 0) */
    public static void openStationCarTypeDetail(Context context, long stationId, long carTypeId) {
        new HttpApi().getTipByStation(context, stationId, (int) carTypeId, 0, new TipDialogCallback(context));
    }

    /**
     * The car's safety-fee (insurance) terms, on its price page.
     *
     * @param index 0 time-share order, 1 short-rent order
     */
    public static void openSafeDetail(Context context, long carId, int index) {
        CommonWebActivity.start(context, ApiUrls.priceDetailUrl + "?carId=" + carId + "&orderType=" + index);
    }

    private static class TipDialogCallback extends JsonCallback<Tip> {
        private final Context context;

        TipDialogCallback(Context context) {
            super(Tip.class);
            this.context = context;
        }

        @Override
        public void onSuccess(Tip tip) {
            if (tip == null) {
                return;
            }
            new CommonDialog(context).builder().setTitle(tip.getTitle()).setMsg(tip.getContent())
                    .setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true)
                    .show();
        }
    }
}
