/*
 * Bundles a ShortRentOrder and an Order with an id, a type int, a precheck status, a countdown
 * strategy text and a Tip. Only the short-rent order, second and rentMinute have setters, so those
 * are the only fields callers can change after the object is built; every other field keeps its
 * filled value, or null or 0.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AllOrder implements Serializable {
    private ShortRentOrder opeShortOrderVo;
    private Order opeOrdersVo;
    private int second;
    private String countdownStrategy;
    private long id;
    private int precheckStatus;
    private Tip tipContentVo;
    private int rentMinute;
    private int type;

    public ShortRentOrder getOpeShortOrderVo() {
        return opeShortOrderVo;
    }

    public void setOpeShortOrderVo(ShortRentOrder opeShortOrderVo) {
        this.opeShortOrderVo = opeShortOrderVo;
    }

    public Order getOpeOrdersVo() {
        return opeOrdersVo;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getCountdownStrategy() {
        return countdownStrategy;
    }

    public long getId() {
        return id;
    }

    public int getPrecheckStatus() {
        return precheckStatus;
    }

    public Tip getTipContentVo() {
        return tipContentVo;
    }

    public int getRentMinute() {
        return rentMinute;
    }

    public void setRentMinute(int rentMinute) {
        this.rentMinute = rentMinute;
    }

    public int getType() {
        return type;
    }
}
