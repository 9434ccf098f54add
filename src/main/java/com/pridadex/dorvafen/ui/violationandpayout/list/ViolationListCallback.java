/*
 * Receives the parsed reply for the violation list request made by ViolationListController. A
 * non-empty list replaces the contents of the fragment's violations and calls showLoaded. A null
 * or empty list, or a failed request, goes to the controller's handleError instead.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.ViolationBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 违章列表回调
 */

class ViolationListCallback extends JsonCallback<List<ViolationBean>> {
    final ViolationListController controller;

    ViolationListCallback(ViolationListController controller, Type type) {
        super(type);
        this.controller = controller;
    }

    @Override
    public void onSuccess(List<ViolationBean> violationBeen) {
        if (violationBeen != null && violationBeen.size() > 0) {
            controller.fragment.violations.clear();
            controller.fragment.violations.addAll(violationBeen);
            controller.showLoaded();
        } else {
            // An empty or null result is reported as error code 201, and the violations loaded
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
