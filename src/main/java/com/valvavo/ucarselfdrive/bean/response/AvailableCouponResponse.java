/*
 * Typed response holding an AvailAbleCouponNumber in data. The field is public, and its getter and
 * setter work on the same reference.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.AvailAbleCouponNumber;

public class AvailableCouponResponse extends BaseResponse {

    public AvailAbleCouponNumber data;

    public AvailAbleCouponNumber getData() {
        return data;
    }

    public void setData(AvailAbleCouponNumber data) {
        this.data = data;
    }
}
