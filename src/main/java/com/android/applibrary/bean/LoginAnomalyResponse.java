/*
 * Response wrapper carrying a LoginAnomaly payload, with a getter and setter for it.
 */
package com.android.applibrary.bean;

public class LoginAnomalyResponse extends BaseResponse {
    public LoginAnomaly data;

    public LoginAnomaly getData() {
        return data;
    }

    public void setData(LoginAnomaly data) {
        this.data = data;
    }
}
