/*
 * Receives the parsed accident detail for an AccidentDetailPage, writes it into the page's
 * activity, then either shows the loaded content or routes the page to its error state.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AccidentDetailBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class DetailCallback extends JsonCallback<AccidentDetailBean> {

    final AccidentDetailPage page;

    DetailCallback(AccidentDetailPage page, Type type) {
        super(type);
        this.page = page;
    }

    @Override
    public void onSuccess(AccidentDetailBean detail) {
        // The activity's field is assigned even when detail is null, replacing any earlier value.
        page.activity.accidentDetail = detail;
        if (page.activity.accidentDetail != null) {
            page.showLoaded();
        } else {
            // A null body is treated like a failed request.
            page.handleError(new HttpError());
        }
    }

    @Override
    public void onFailure(HttpError error) {
        // The received error is not passed on; handleError gets a new HttpError.
        page.handleError(new HttpError());
    }
}
