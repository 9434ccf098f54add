/*
 * Generic response envelope holding status, message and isShow as strings plus an untyped data
 * payload, read through getters only.
 */
package com.android.applibrary.bean;

public class JsonStructure {
    public String status;
    public String message;
    public String isShow;
    public Object data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getIsShow() {
        return isShow;
    }

    public Object getData() {
        return data;
    }
}
