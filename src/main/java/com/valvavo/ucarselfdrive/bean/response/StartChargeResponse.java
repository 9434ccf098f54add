/*
 * Extends BaseResponse with a StartChargeData payload in a public data field, reachable directly
 * or through the getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.StartChargeData;

public class StartChargeResponse extends BaseResponse {
    public StartChargeData data;

    public StartChargeData getData() {
        return data;
    }

    public void setData(StartChargeData data) {
        this.data = data;
    }
}
