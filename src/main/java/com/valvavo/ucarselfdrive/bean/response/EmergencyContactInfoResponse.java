/*
 * Typed response carrying an EmergencyContactInfo in data. It has a getter but no setter, so
 * writes go to the public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.EmergencyContactInfo;

public class EmergencyContactInfoResponse extends BaseResponse {
    public EmergencyContactInfo data;

    public EmergencyContactInfo getData() {
        return data;
    }
}
