/*
 * Adds nothing to BaseRequestParams; it serves only as a distinct type.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class CheckPhoneNumberRegiestedRequest extends BaseRequestParams {
}
