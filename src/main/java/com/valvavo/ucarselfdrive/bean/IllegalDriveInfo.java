/*
 * Serializable record of one traffic violation: action, area, plate, date, id, handling info, fine
 * and service charge as strings, plus a flag for whether it has been handled.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class IllegalDriveInfo implements Serializable {
    public String act;
    public String area;
    public String carPlate;
    public String date;
    public String id;
    public String illageDealInfo;
    public String money;
    public String serviceCharge;
    public boolean hasHandle;

    public String getAct() {
        return act;
    }

    public String getArea() {
        return area;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getIllageDealInfo() {
        return illageDealInfo;
    }

    public String getMoney() {
        return money;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    /**
     * Reads false until the hasHandle field is assigned; the method takes the field's own name.
     */
    public boolean hasHandle() {
        return hasHandle;
    }
}
