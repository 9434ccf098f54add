package com.pridadex.dorvafen.utils;

import android.app.Activity;

import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/** Opens the pages that explain a car's charges. */
public class CarNavigator {

    /**
     * The car's safety-fee (insurance) terms, on its price page.
     *
     * @param index 0 time-share order, 1 short-rent order
     */
    public static void openSafeDetail(Activity activity, long carId, int index) {
        CommonWebActivity.start(activity, ApiUrls.priceDetailUrl + "?carId=" + carId + "&orderType=" + index);
    }
}
