/*
 * Typed response wrapping an ActivityOrderBean as data. It has no setter, so the payload is
 * assigned through the public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ActivityOrderBean;

public class ActivityOrderStatusResponse extends BaseResponse {

    public ActivityOrderBean data;

    public ActivityOrderBean getData() {
        return data;
    }
}
