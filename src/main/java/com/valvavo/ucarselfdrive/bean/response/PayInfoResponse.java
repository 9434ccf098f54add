/*
 * Wraps a PayInfo payload; the public data field is declared after its getter and has no setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.PayInfo;

/**
 * <p>结算完成时，获取积分和支付方式</p>
 */

public class PayInfoResponse extends BaseResponse {


    public PayInfo getData() {
        return data;
    }

    public   PayInfo data;
}
