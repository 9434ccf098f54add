/*
 * Typed response carrying a single Car in data. A getter and a setter wrap the public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Car;

public class CarInfoResponse extends BaseResponse {

    public Car data;

    public Car getData() {
        return data;
    }

    public void setData(Car data) {
        this.data = data;
    }
}
