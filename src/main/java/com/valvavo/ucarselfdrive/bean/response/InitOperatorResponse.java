/*
 * Response envelope holding operator information in a public data field, with a getter and setter
 * that simply read and write it.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.OperatorInfo;

public class InitOperatorResponse extends BaseResponse {
    public OperatorInfo data;

    public OperatorInfo getData() {
        return data;
    }

    public void setData(OperatorInfo data) {
        this.data = data;
    }
}
