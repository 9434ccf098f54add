package com.pridadex.dorvafen.ui.violationandpayout;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class OtherPayoutDataCallback extends JsonCallback<OtherPayoutBean> {
    final OtherPayoutDetailPresenter presenter;

    OtherPayoutDataCallback(OtherPayoutDetailPresenter presenter, Type type) {
        super(type);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(OtherPayoutBean data) {
        presenter.activity.payoutBean = data;
        if (presenter.activity.payoutBean != null) {
            presenter.showLoaded();
        } else {
            presenter.handleError(new HttpError());
        }

    }

    @Override
    public void onFailure(HttpError error) {
        presenter.handleError(new HttpError());

    }
}
