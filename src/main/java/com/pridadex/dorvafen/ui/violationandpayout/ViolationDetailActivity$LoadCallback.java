/*
 * Receives the violation detail response. On success it stores the bean on the activity, where
 * bindViewData reads it, and switches the layout to its loaded state; on failure it passes an
 * error to the layout.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.ViolationDetailBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class ViolationDetailActivity$LoadCallback extends JsonCallback<ViolationDetailBean> {
    final ViolationDetailActivity$LoadRunnable runnable;

    ViolationDetailActivity$LoadCallback(ViolationDetailActivity$LoadRunnable runnable, Type type) {
        super(type);
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(ViolationDetailBean result) {
        this.runnable.layout.activity.violationDetail = result;
        this.runnable.layout.showLoaded();
    }

    @Override
    public void onError(HttpError error) {
        this.runnable.layout.handleError(new HttpError());
    }
}
