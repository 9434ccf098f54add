/*
 * Typed response carrying one ActivityMsgBean in data. The getter returns the public field, which
 * is null until set.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ActivityMsgBean;

public class ActivityMsgResponse extends BaseResponse {

    public ActivityMsgBean data;

    public ActivityMsgBean getData() {
        return data;
    }
}
