/*
 * Wraps one text value, with a getter and no setter.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Tips implements Serializable {
    private String tips;

    public String getTips() {
        return tips;
    }
}
