/*
 * Holds a single read-only int result, which is 0 when unset.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Result implements Serializable {
    private int result;

    public int getResult() {
        return result;
    }
}
