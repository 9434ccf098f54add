/*
 * Typed response carrying a CheckPhoneNumberRegiested in data. It has only a getter, so assignment
 * goes through the public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CheckPhoneNumberRegiested;

public class CheckPhoneNumberRegiestedResponse extends BaseResponse {
    public CheckPhoneNumberRegiested data;

    public CheckPhoneNumberRegiested getData() {
        return data;
    }
}
