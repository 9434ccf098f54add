package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ChargeShortRentPackage implements Serializable {
    private String name;
    private String price;
    private String makeStartTime;
    private int days;
    private String isNeedDeposit;
    private String isNeedDepositDesc;
    private boolean isShortRent;
    private String makeEndTime;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getMakeStartTime() {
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

    public String getMakeEndTime() {
        return makeEndTime;
    }

    public boolean isShortRent() {
        return isShortRent;
    }
    
    public void setShortRent(boolean shortRent) {
        this.isShortRent = shortRent;
    }
}
