/*
 * Holds three int values, opeCarAccident, opeCarPay and opeStatisIllegal, each 0 when the source
 * leaves it out.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AccidentIsReadBean implements Serializable {
    private int opeCarAccident;
    private int opeCarPay;
    private int opeStatisIllegal;

    public int getOpeCarAccident() {
        return opeCarAccident;
    }

    public int getOpeCarPay() {
        return opeCarPay;
    }

    public int getOpeStatisIllegal() {
        return opeStatisIllegal;
    }
}
