/*
 * One rental package with a BigDecimal price, a day count, a deposit flag with its text, an id,
 * and start and end times. Only the short-rent flag can be changed after the package is built.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ChargeShortRentPackage implements Serializable {
    private String name;
    private BigDecimal price;
    /**
     * Start and end are java.util.Date, which is mutable. The getters return the stored objects,
     * so changing a returned date changes the package.
     */
    private Date makeStartTime;
    private int days;
    private int isNeedDeposit;
    private String isNeedDepositDesc;
    /**
     * The getter is isShortRent() and the setter setShortRent, so tools that derive bean property
     * names from accessors see a property called shortRent, not isShortRent.
     */
    private boolean isShortRent;
    private Date makeEndTime;
    private int id;

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Date getMakeStartTime() {
        return makeStartTime;
    }

    public int getDays() {
        return days;
    }

    public int getIsNeedDeposit() {
        return isNeedDeposit;
    }

    public String getIsNeedDepositDesc() {
        return isNeedDepositDesc;
    }

    public Date getMakeEndTime() {
        return makeEndTime;
    }

    public int getId() {
        return id;
    }

    public boolean isShortRent() {
        return isShortRent;
    }
    
    public void setShortRent(boolean shortRent) {
        this.isShortRent = shortRent;
    }
}
