/*
 * Wraps a LeftStatus payload in the BaseResponse envelope; its accessors read and write the public
 * data field directly.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.LeftStatus;

public class LeftStatusResponse extends BaseResponse {

    public LeftStatus data;

    public LeftStatus getData() {
        return data;
    }

    public void setData(LeftStatus data) {
        this.data = data;
    }
}
