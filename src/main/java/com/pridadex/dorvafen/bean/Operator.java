package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Operator implements Serializable {
    private int operatorId;
    private String witnessOneImg;

    public int getOperatorId() {
        return operatorId;
    }

    public String getWitnessOneImg() {
        return witnessOneImg;
    }
}
