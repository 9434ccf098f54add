/*
 * Extends BaseResponse with a VirturlCostInfo payload, the balance and cost-detail list, in a
 * public data field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

public class VirturlResponse extends BaseResponse {
    public VirturlCostInfo data;

    public VirturlCostInfo getData() {
        return data;
    }

    public void setData(VirturlCostInfo data) {
        this.data = data;
    }
}
