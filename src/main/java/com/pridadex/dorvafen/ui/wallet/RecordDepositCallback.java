/*
 * Handles the deposit-record list response. A non-empty list is stored in the activity's
 * depositRecords and the page shows its loaded state; otherwise the page's error handling runs.
 */
package com.pridadex.dorvafen.ui.wallet;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.RechargeDepositRecordBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

class RecordDepositCallback extends JsonCallback<List<RechargeDepositRecordBean>> {

    private final RecordDetailPage page;

    RecordDepositCallback(RecordDetailPage page, Type type) {
        super(type);
        this.page = page;
    }

    @Override
    public void onSuccess(List<RechargeDepositRecordBean> antistopBean) {
        // Unlike RechargeRecordCallback, this also rejects an empty list: size 0 becomes an
        // HttpError with code 201.
        if (null == antistopBean || antistopBean.size() <= 0) {
            HttpError errorBean = new HttpError();
            errorBean.setCode(201);
            page.handleError(errorBean);
            return;
        }
        page.activity.depositRecords = antistopBean;
        page.showLoaded();
    }

    @Override
    public void onFailure(HttpError errorBean) {
        page.handleError(errorBean);
    }
}
