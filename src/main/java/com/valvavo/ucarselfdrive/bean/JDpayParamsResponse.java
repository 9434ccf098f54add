/*
 * Extends BaseResponse with a data field carrying the payment parameters, which is null until set.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.bean.BaseResponse;

public class JDpayParamsResponse extends BaseResponse {
    public JDpayParams   data;

    public JDpayParams getData() {
        return data;
    }

    public void setData(JDpayParams data) {
        this.data = data;
    }
}
