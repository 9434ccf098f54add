/*
 * Extends BaseResponse with a VerificationCode payload in a public data field that has a getter
 * but no setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.VerificationCode;

public class VerificationCondeResponseBean extends BaseResponse {

    public VerificationCode data;

    public VerificationCode getData() {
        return data;
    }
}
