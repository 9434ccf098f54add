/*
 * Typed response carrying a BalanceDataBean as data. The public field can also be read or replaced
 * through getData and setData.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.BalanceDataBean;

public class BalanceResponse extends BaseResponse {

    public BalanceDataBean data;

    public BalanceDataBean getData() {
        return data;
    }

    public void setData(BalanceDataBean data) {
        this.data = data;
    }
}
