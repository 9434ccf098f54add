/*
 * Response envelope for a fixed-price payload; data is public, also reachable through a getter and
 * setter, and holds null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.FixedPrice4TypeABean;

public class FixedPrice4TypeARespone extends BaseResponse {

    public FixedPrice4TypeABean data;

    public FixedPrice4TypeABean getData() {
        return data;
    }

    public void setData(FixedPrice4TypeABean data) {
        this.data = data;
    }
}
