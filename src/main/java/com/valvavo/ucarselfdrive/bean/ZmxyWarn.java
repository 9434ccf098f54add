/*
 * Carries two warning flags as strings, each meant to hold "0" for no warning or "1" for a
 * warning.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * 芝麻信誉警告
 */
public class ZmxyWarn {
    /**
     * Both stay null until set, and nothing here checks the value.
     */
    private String   zmxyOrderWarn;          //芝麻分信用信息  0-无警告，1-有警告
    private String   zmxyIllegalWarn;        //芝麻分违章信息  0-无警告，1-有警告

    public String getZmxyOrderWarn() {
        return zmxyOrderWarn;
    }

    public void setZmxyOrderWarn(String zmxyOrderWarn) {
        this.zmxyOrderWarn = zmxyOrderWarn;
    }

    public String getZmxyIllegalWarn() {
        return zmxyIllegalWarn;
    }

    public void setZmxyIllegalWarn(String zmxyIllegalWarn) {
        this.zmxyIllegalWarn = zmxyIllegalWarn;
    }
}
