/*
 * Receives the parsed accident list, copies a non-empty result into the fragment and shows it, and
 * routes empty results and failures to the controller's error handling.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.AccidentBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

class AccidentListCallback extends JsonCallback<List<AccidentBean>> {

    final AccidentListController controller;

    AccidentListCallback(AccidentListController controller, Type type) {
        super(type);
        this.controller = controller;
    }


    @Override
    public void onSuccess(List<AccidentBean> accidentBeen) {
        if (accidentBeen != null && accidentBeen.size() > 0) {
            // Clearing first keeps only this response's items, without duplicates from an earlier
            // load.
            controller.fragment.accidents.clear();
            controller.fragment.accidents.addAll(accidentBeen);
            controller.showLoaded();
        } else {
            // An empty or null list becomes an HttpError with code 201, reusing the failure path.
            HttpError error = new HttpError();
            error.setCode(201);
            controller.handleError(error);
        }
    }

    @Override
    public void onFailure(HttpError error) {
        Logger.log(error.getMessage());
        controller.handleError(error);
    }
}
