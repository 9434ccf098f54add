/*
 * Wraps a PrepayIdData payload with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.PrepayIdData;

public class PrepayIdResponse extends BaseResponse {

    public PrepayIdData data;

    public void setData(PrepayIdData data) {
        this.data = data;
    }

    public PrepayIdData getData() {
        return data;
    }

    /**
     * The output depends on PrepayIdData's own toString; it prints data=null when unset and leaves
     * out the BaseResponse fields.
     */
    @Override
    public String toString() {
        return "PrepayIdResponse{" +
                "data=" + data +
                '}';
    }
}
