/*
 * Typed response carrying a SelfDriveBooking in data. The public field also has a getter and
 * setter that work on the same reference.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.SelfDriveBooking;

public class CarBookResponse extends BaseResponse {

    public SelfDriveBooking data;

    public SelfDriveBooking getData() {
        return data;
    }

    public void setData(SelfDriveBooking data) {
        this.data = data;
    }
}
