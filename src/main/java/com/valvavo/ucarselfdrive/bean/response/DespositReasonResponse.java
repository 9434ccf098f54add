/*
 * Typed response wrapping a DespositeReasonList in data. getData and setData read and replace that
 * same public field, which starts out null.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.DespositeReasonList;

public class DespositReasonResponse extends BaseResponse {

    public DespositeReasonList data;

    public DespositeReasonList getData() {
        return data;
    }

    public void setData(DespositeReasonList data) {
        this.data = data;
    }
}
