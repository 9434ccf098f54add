/*
 * Turns the recharge-record response into page state. A usable bean is stored on the activity and
 * the page switches to loaded; anything else goes to the page's error handling.
 */
package com.pridadex.dorvafen.ui.wallet;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.RechargeRecordBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class RechargeRecordCallback extends JsonCallback<RechargeRecordBean> {

    private final RechargeDetailPage page;

    RechargeRecordCallback(RechargeDetailPage page, Type type) {
        super(type);
        this.page = page;
    }

    @Override
    public void onSuccess(RechargeRecordBean antistopBean) {
        // A null bean or null list becomes an HttpError with code 201, on the same path as a
        // request failure. A non-null but empty list still counts as success.
        if (null == antistopBean || null == antistopBean.getList()) {
            HttpError errorBean = new HttpError();
            errorBean.setCode(201);
            page.handleError(errorBean);
            return;
        }
        page.activity.rechargeRecord = antistopBean;
        page.activity.recordList = antistopBean.getList();
        page.showLoaded();
    }

    @Override
    public void onFailure(HttpError errorBean) {
        page.handleError(errorBean);
    }
}
