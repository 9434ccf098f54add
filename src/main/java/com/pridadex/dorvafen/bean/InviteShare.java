/*
 * Holds a read-only title and description string; both are null until filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InviteShare implements Serializable {
    private String descStr;
    private String title;

    public String getDescStr() {
        return descStr;
    }

    public String getTitle() {
        return title;
    }
}
