/*
 * Wraps the Balance payload in the shared response envelope, exposing it as a public field with
 * plain accessors.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Balance;

/**
 * <p>余额展示</p>
 */

public class GetBalanceResponse extends BaseResponse {

    public Balance data;

    public Balance getData() {
        return data;
    }

    public void setData(Balance data) {
        this.data = data;
    }
}
