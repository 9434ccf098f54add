package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ChargeShortRentPackage implements Serializable {
    private String name;
    private String price;
    private String shortRent;
    private String makeStartTime;
    private int days;
    private String isNeedDeposit;
    private String isNeedDepositDesc;
    private String isShortRent;
    private String makeEndTime;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setShortRent(String shortRent) {
        this.shortRent = shortRent;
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

    public String getIsShortRent() {
        return isShortRent;
    }

    public String getMakeEndTime() {
        return makeEndTime;
    }
}
