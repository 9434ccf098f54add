/*
 * Describes one fixed price type: a kilometre limit and a price as text, an int type, and prebook
 * begin and end times. The times are held both as long values and as lists of strings. Each field
 * has a plain getter and setter. Lists are stored and returned as given, without copying.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.List;

public class FixedPriceTypes implements Serializable{
    private String limitKilom;
    /**
     * Primitive long, so it reads 0 rather than null until set. The same holds for preTimeLongEnd
     * and type.
     */
    private long preTimeLongBegin;
    private long preTimeLongEnd;
    private String price;
    private int type;
    private List<String> preTimeBegin;
    private List<String> preTimeEnd;

    public String getLimitKilom() {
        return limitKilom;
    }

    public void setLimitKilom(String limitKilom) {
        this.limitKilom = limitKilom;
    }

    public long getPreTimeLongEnd() {
        return preTimeLongEnd;
    }

    public void setPreTimeLongEnd(long preTimeLongEnd) {
        this.preTimeLongEnd = preTimeLongEnd;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPreTimeLongBegin() {
        return preTimeLongBegin;
    }

    public void setPreTimeLongBegin(long preTimeLongBegin) {
        this.preTimeLongBegin = preTimeLongBegin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getPreTimeBegin() {
        return preTimeBegin;
    }

    public void setPreTimeBegin(List<String> preTimeBegin) {
        this.preTimeBegin = preTimeBegin;
    }

    public List<String> getPreTimeEnd() {
        return preTimeEnd;
    }

    public void setPreTimeEnd(List<String> preTimeEnd) {
        this.preTimeEnd = preTimeEnd;
    }
}
