/*
 * Typed response carrying a CountDown in data. getData and setData read and replace the public
 * field, which stays null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CountDown;

public class CountDownResponse extends BaseResponse {

    public CountDown data;

    public CountDown getData() {
        return data;
    }

    public void setData(CountDown data) {
        this.data = data;
    }
}
