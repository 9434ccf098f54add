package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.Date;

public class ChargeShortRentPackage implements Serializable {
    private String name;
    private String price;
    private Date makeStartTime;
    private int days;
    private String isNeedDeposit;
    private String isNeedDepositDesc;
    private boolean isShortRent;
    private Date makeEndTime;
    private long id;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public Date getMakeStartTime() {
        return makeStartTime;
    }

    public int getDays() {
        return days;
    }

    public String getIsNeedDeposit() {
        return isNeedDeposit;
    }

    public String getIsNeedDepositDesc() {
        return isNeedDepositDesc;
    }

    public Date getMakeEndTime() {
        return makeEndTime;
    }

    public long getId() {
        return id;
    }

    public boolean isShortRent() {
        return isShortRent;
    }
    
    public void setShortRent(boolean shortRent) {
        this.isShortRent = shortRent;
    }
}
