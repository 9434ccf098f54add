/*
 * Typed response carrying a ChargeDespositInfo as data. The field is public, and getData and
 * setData return and replace that same reference.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ChargeDespositInfo;

public class ChargeDespositInfoResponse extends BaseResponse {

    public ChargeDespositInfo data;

    public ChargeDespositInfo getData() {
        return data;
    }

    public void setData(ChargeDespositInfo data) {
        this.data = data;
    }
}
