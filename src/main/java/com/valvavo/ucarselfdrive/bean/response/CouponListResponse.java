/*
 * Typed response wrapping a CouponListData as data. The field is public, and the getter and setter
 * pass the same reference in and out.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CouponListData;

public class CouponListResponse extends BaseResponse {

    public CouponListData data;

    public CouponListData getData() {
        return data;
    }

    public void setData(CouponListData data) {
        this.data = data;
    }
}
