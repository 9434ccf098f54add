/*
 * Serializable holder of five public strings for a charging pile: pay type, pile code, state, pile
 * type and station name, returned unchanged by getters and null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ChargeTermailDetail implements Serializable {
    public String payType;
    public String pileCode;
    public String pileState;
    public String pileType;
    public String staName;

    public String getPayType() {
        return payType;
    }

    public String getPileCode() {
        return pileCode;
    }

    public String getPileState() {
        return pileState;
    }

    public String getPileType() {
        return pileType;
    }

    public String getStaName() {
        return staName;
    }
}
