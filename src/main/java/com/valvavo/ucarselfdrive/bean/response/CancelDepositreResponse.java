/*
 * Typed response wrapping a CancelDepositreInfo as data. getData and setData read and replace the
 * same public field, which starts out null.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CancelDepositreInfo;

public class CancelDepositreResponse extends BaseResponse {

    public CancelDepositreInfo data;

    public CancelDepositreInfo getData() {
        return data;
    }

    public void setData(CancelDepositreInfo data) {
        this.data = data;
    }
}
