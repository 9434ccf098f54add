/*
 * Typed response carrying one AlipayZhimaSchame in data. A getter is provided, and assignment goes
 * through the public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.AlipayZhimaSchame;

public class AlipayZhimSchameResponse extends BaseResponse {

    public AlipayZhimaSchame data;

    public AlipayZhimaSchame getData() {
        return data;
    }
}
