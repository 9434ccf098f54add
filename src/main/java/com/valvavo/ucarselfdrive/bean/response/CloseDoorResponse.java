/*
 * Adds nothing to BaseResponse and only gives this reply its own type.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

public class CloseDoorResponse extends BaseResponse {
}
