/*
 * Receives the parsed reply for the other claims list request made by OtherPayoutListController. A
 * non-empty list replaces the contents of the fragment's payouts and calls showLoaded. A null or
 * empty list, or a failed request, goes to the controller's handleError instead.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 其他理赔
 */

class OtherPayoutListCallback extends JsonCallback<List<OtherPayoutBean>> {

    final OtherPayoutListController controller;

    OtherPayoutListCallback(OtherPayoutListController controller, Type type) {
        super(type);
        this.controller = controller;
    }

    @Override
    public void onSuccess(List<OtherPayoutBean> otherPayoutBeen) {
        if (otherPayoutBeen != null && otherPayoutBeen.size() > 0) {
            controller.fragment.payouts.clear();
            controller.fragment.payouts.addAll(otherPayoutBeen);
            controller.showLoaded();
        } else {
            // An empty or null result is reported as error code 201, and the payouts loaded
            // earlier stay as they were.
            HttpError error = new HttpError();
            error.setCode(201);
            controller.handleError(error);
        }
    }

    @Override
    public void onFailure(HttpError error) {
        controller.handleError(error);
    }
}
