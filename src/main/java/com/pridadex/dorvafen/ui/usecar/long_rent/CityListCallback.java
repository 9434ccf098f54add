/*
 * Receives the city list as a List<CityBean> and passes the outcome to the loader. A non-empty
 * result replaces the activity's fetchedCities, normalizes its codes and marks content loaded. A
 * null or empty result is treated as an error with a null HttpError, like a request failure.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

class CityListCallback extends JsonCallback<List<CityBean>> {
    final CityListLoader loader;


    CityListCallback(CityListLoader loader, Type type) {
        super(type);
        this.loader = loader;
    }

    @Override
    public void onSuccess(List<CityBean> result) {
        if (result != null && result.size() > 0) {
            // Clearing first makes a repeat success replace the fetched cities instead of adding
            // to them.
            loader.activity.fetchedCities.clear();
            loader.activity.fetchedCities.addAll(result);
            // Codes are adjusted before showLoaded, so setupList reads codes already matched to
            // this result.
            loader.activity.adjustCityCodes(result);
            loader.showLoaded();
        }else {
            loader.handleError(null);
        }
    }

    @Override
    public void onFailure(HttpError error) {
        loader.handleError(error);
    }
}
