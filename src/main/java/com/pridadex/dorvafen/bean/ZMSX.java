/*
 * Carries one page URL string, read-only here.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ZMSX implements Serializable {
    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }
}
