/*
 * Holds one read-only content string, null until it is filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InvoiceCancelTips implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
