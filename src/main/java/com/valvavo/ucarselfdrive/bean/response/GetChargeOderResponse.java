/*
 * Wraps the payload returned when fetching top-up amounts; the ChargeOder object sits in a public
 * data field with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ChargeOder;

/**
 * <p>获取充值金额</p>
 */

public class GetChargeOderResponse extends BaseResponse {
    public ChargeOder data;

    public ChargeOder getData() {
        return data;
    }

    public void setData(ChargeOder data) {
        this.data = data;
    }
}
