/*
 * Read-only bundle of an Order.RailDraw, the carGps and phoneGps strings and the int inRailDraw.
 * Order.RailDraw must be Serializable for this bean to serialize with it set.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class GbCarInfo implements Serializable {
    private Order.RailDraw railDraw;
    private String carGps;
    private int inRailDraw;
    private String phoneGps;

    public Order.RailDraw getRailDraw() {
        return railDraw;
    }

    public String getCarGps() {
        return carGps;
    }

    public int getInRailDraw() {
        return inRailDraw;
    }

    public String getPhoneGps() {
        return phoneGps;
    }
}
