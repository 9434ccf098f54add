/*
 * One self-service entry: a name, an image URL, a target URL and an isH5 value.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class SelfServiceBean implements Serializable {
    /**
     * isH5 is a String, not a boolean, so callers compare its text.
     */
    private String isH5;
    private String gotoUrl;
    private String imageUrl;
    private String name;

    public String getIsH5() {
        return isH5;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
