/*
 * Holds two read-only ints, operatorId and witnessOneImg, both 0 when unset.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Operator implements Serializable {
    private int operatorId;
    private int witnessOneImg;

    public int getOperatorId() {
        return operatorId;
    }

    public int getWitnessOneImg() {
        return witnessOneImg;
    }
}
