/*
 * Extends BaseResponse with a WalletDataBean payload in a public field that has a getter but no
 * setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.WalletDataBean;

public class WalletResponse extends BaseResponse {
    public WalletDataBean data;

    public WalletDataBean getData() {
        return data;
    }
}
