/*
 * Holds one type tag, either an int or a string depending on which constructor built it. The other
 * tag keeps its default, 0 or null, and the no-argument constructor leaves both at those defaults.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class RefreshEvent implements Serializable {
    private int intType;
    private String strType;

    public RefreshEvent() {
    }

    public RefreshEvent(int intType) {
        this.intType = intType;
    }

    public RefreshEvent(String strType) {
        this.strType = strType;
    }

    public int getIntType() {
        return intType;
    }

    public String getStrType() {
        return strType;
    }
}
