/*
 * Typed response carrying an EndChargeData in data. The getter and setter read and replace the
 * same public field, which stays null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.EndChargeData;

public class EndChargeReponse extends BaseResponse {

    public EndChargeData data;

    public EndChargeData getData() {
        return data;
    }

    public void setData(EndChargeData data) {
        this.data = data;
    }
}
