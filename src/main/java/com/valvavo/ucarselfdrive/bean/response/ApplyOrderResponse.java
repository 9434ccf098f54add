/*
 * Typed response carrying one ApplyOrder in data. It has a getter only, and the field is public.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ApplyOrder;

public class ApplyOrderResponse extends BaseResponse {

    public ApplyOrder data;

    public ApplyOrder getData() {
        return data;
    }
}
