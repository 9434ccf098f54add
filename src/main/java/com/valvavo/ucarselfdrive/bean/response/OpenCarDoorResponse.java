/*
 * Adds no fields or methods to BaseResponse, so only its shared fields are available.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

public class OpenCarDoorResponse extends BaseResponse {
}
