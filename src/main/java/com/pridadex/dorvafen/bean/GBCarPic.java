/*
 * Pairs two URI strings for one picture, localUri and ossUri. Unlike most beans here both fields
 * have setters, so code can fill them one after the other.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class GBCarPic implements Serializable {
    private String ossUri;
    private String localUri;

    public String getOssUri() {
        return ossUri;
    }

    public void setOssUri(String ossUri) {
        this.ossUri = ossUri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
