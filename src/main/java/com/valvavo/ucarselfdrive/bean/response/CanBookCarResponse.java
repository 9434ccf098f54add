/*
 * Typed response carrying one CanBookCar in data. It has a getter only, and the field is public.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CanBookCar;

public class CanBookCarResponse extends BaseResponse {

    public CanBookCar data;

    public CanBookCar getData() {
        return data;
    }
}
