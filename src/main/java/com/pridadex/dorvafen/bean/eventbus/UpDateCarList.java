/*
 * Holds a single public list position, zero unless the constructor sets it.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class UpDateCarList implements Serializable {
    public int position;

    public UpDateCarList() {
    }

    public UpDateCarList(int position) {
        this.position = position;
    }
}
