/*
 * Read-only notice data: a string id, a link, several image URLs for list, main and content views,
 * an order advertisement URL, an end time string, and int isMain and ownType codes.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    private String url;
    private String id;
    private int isMain;
    private String contentImgUrl;
    private String mainTopImgUrl;
    /**
     * ownType is the only field here with a setter, so code can tag a notice after it has been
     * filled.
     */
    private int ownType;
    private String orderAdvertisementUrl;
    private String listImgUrl;
    /**
     * sendTimeEnd stays a raw string; no parsing or expiry check happens in this class.
     */
    private String sendTimeEnd;
    private String mainListImgUrl;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public int getIsMain() {
        return isMain;
    }

    public String getContentImgUrl() {
        return contentImgUrl;
    }

    public String getMainTopImgUrl() {
        return mainTopImgUrl;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public String getOrderAdvertisementUrl() {
        return orderAdvertisementUrl;
    }

    public String getListImgUrl() {
        return listImgUrl;
    }

    public String getSendTimeEnd() {
        return sendTimeEnd;
    }

    public String getMainListImgUrl() {
        return mainListImgUrl;
    }
}
