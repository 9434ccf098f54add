/*
 * Typed response carrying a CancelCarOrder in data. It has no setter, so writes go to the public
 * field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CancelCarOrder;

public class CancelCarOrderResponse extends BaseResponse {
    public CancelCarOrder data;

    public CancelCarOrder getData() {
        return data;
    }
}
