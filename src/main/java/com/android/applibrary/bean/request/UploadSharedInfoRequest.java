/*
 * Holds an order id, a share number and a type as strings; they are set through setters and read
 * from public fields, since there are no getters.
 */
package com.android.applibrary.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class UploadSharedInfoRequest extends BaseRequestParams {
    public String orderId;
    public String shareNo;
    public String type;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShareNo(String shareNo) {
        this.shareNo = shareNo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
