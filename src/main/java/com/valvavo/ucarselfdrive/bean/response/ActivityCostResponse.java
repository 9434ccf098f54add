/*
 * Typed response carrying one ActivityCostBean in data. It has a getter but no setter, so
 * assignment goes through the public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ActivityCostBean;

public class ActivityCostResponse extends BaseResponse {

    public ActivityCostBean data;

    public ActivityCostBean getData() {
        return data;
    }
}
