/*
 * Wraps MoneyCostInfo as the response data, so its defaulting getters apply once data is non-null.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

public class MoneyResponse extends BaseResponse {

    public MoneyCostInfo data;

    public MoneyCostInfo getData() {
        return data;
    }

    public void setData(MoneyCostInfo data) {
        this.data = data;
    }
}
