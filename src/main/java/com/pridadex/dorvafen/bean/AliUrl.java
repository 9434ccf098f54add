/*
 * Carries one view URL as text, null when not filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AliUrl implements Serializable {
    private String viewUrl;

    public String getViewUrl() {
        return viewUrl;
    }
}
