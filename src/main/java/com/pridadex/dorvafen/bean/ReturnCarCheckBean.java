/*
 * Holds a state int, an iconRes int and a name, each set only through the constructor.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ReturnCarCheckBean implements Serializable {
    private int state;
    private int iconRes;
    private String name;

    public ReturnCarCheckBean(int state, int iconRes, String name) {
        this.state = state;
        this.iconRes = iconRes;
        this.name = name;
    }
}
