/*
 * Typed response whose data field holds one ActivityBookOrderBean. The getter returns the field,
 * which is null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ActivityBookOrderBean;

public class ActivityBookOrderResponse extends BaseResponse {

    public ActivityBookOrderBean data;

    public ActivityBookOrderBean getData() {
        return data;
    }
}
