/*
 * Typed response carrying a ChargeTermailDetail in data. The public field can also be read or
 * replaced through getData and setData, and it stays null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ChargeTermailDetail;

public class ChargeTerminalDetailResponse extends BaseResponse {

    public ChargeTermailDetail data;

    public ChargeTermailDetail getData() {
        return data;
    }

    public void setData(ChargeTermailDetail data) {
        this.data = data;
    }
}
