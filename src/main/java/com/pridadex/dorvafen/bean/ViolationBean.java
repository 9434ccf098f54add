/*
 * One violation record: id, area, plate, date, degree, amount and an int handled status, all
 * read-only here.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ViolationBean implements Serializable {
    private long id;
    private String area;
    private String carPlate;
    private String date;
    private String degree;
    /**
     * isHandle is an int rather than a boolean, and money and date stay unparsed Strings.
     */
    private int isHandle;
    private String money;

    public long getId() {
        return id;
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

    public String getDegree() {
        return degree;
    }

    public int getIsHandle() {
        return isHandle;
    }

    public String getMoney() {
        return money;
    }
}
