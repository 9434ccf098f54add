/*
 * Wraps a PlanPay payload in a public data field exposed by a getter only.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.PlanPay;

public class PlanPayResponse extends BaseResponse {
    public PlanPay data;

    public PlanPay getData() {
        return data;
    }
}
