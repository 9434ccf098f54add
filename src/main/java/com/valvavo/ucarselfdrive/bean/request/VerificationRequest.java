/*
 * Carries only a phone number, set directly on the public field.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class VerificationRequest extends BaseRequestParams {

    /**
     * 电话号码
     */
    public String phone;
}
