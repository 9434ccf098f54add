/*
 * Response wrapper that adds an UpdataMessage payload, exposed through getData.
 */
package com.android.applibrary.bean;

public class ApkUpdataResponse extends BaseResponse {

    public UpdataMessage data;

    public UpdataMessage getData() {
        return data;
    }
}
