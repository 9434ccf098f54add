/*
 * Holds the fields every server reply shares, and other beans extend it with a typed data field.
 * Each field is both public and reachable through a getter and a setter.
 */
package com.android.applibrary.bean;

import java.io.Serializable;

/**
 * 所有接口返回数据的基类：status（"1"成功，"3"登录异常）、message、isShow（"1"时提示message）
 */
public class BaseResponse implements Serializable {
    /**
     * Kept as text, so callers compare it with "1" or "3" as strings.
     */
    public String status;
    public String message;
    public String isShow;

    public BaseResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        // Joins the three fields with spaces; null fields print as "null".
        return "status = " + status + " message = " + message + " isShow = " + isShow;
    }
}
