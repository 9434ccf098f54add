/*
 * Typed response carrying a single Coupon in data. Both a getter and a setter wrap the public
 * field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Coupon;

public class CouponResponse extends BaseResponse {
public Coupon data;

    public Coupon getData() {
        return data;
    }

    public void setData(Coupon data) {
        this.data = data;
    }
}
