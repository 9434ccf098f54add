/*
 * Typed response carrying a DespositDetail as data. The public field can also be read or replaced
 * through getData and setData.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.DespositDetail;

public class DespositInfoResponse extends BaseResponse {
    public DespositDetail data;

    public DespositDetail getData() {
        return data;
    }

    public void setData(DespositDetail data) {
        this.data = data;
    }
}
