/*
 * Serializable description of one car type, pairing display details with a ChargeShortRentPackage.
 * The details are an image, name, seat count, tank volume, engine description and URL. It only
 * stores and returns values through plain getters and setters. Nothing is computed or checked.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MonthCarBean implements Serializable {


    private String carTypeImg;
    private String carTypeName;
    /**
     * A primitive int, so it reads 0 when the source supplies no seat count.
     */
    private int carSeatNum;
    /**
     * Kept as text, so any unit or formatting is whatever the source supplied.
     */
    private String tankVolume;
    private String carEngineTypeDesc;
    private String carTypeUrl;

    /**
     * Stored by reference and may be null if never set; toString then prints null for it.
     */
    private ChargeShortRentPackage monthShortRentPackage;
    private int id;

    public String getCarEngineTypeDesc() {
        return carEngineTypeDesc;
    }

    public int getCarSeatNum() {
        return carSeatNum;
    }

    public String getCarTypeImg() {
        return carTypeImg;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarTypeUrl() {
        return carTypeUrl;
    }

    public int getId() {
        return id;
    }

    public ChargeShortRentPackage getMonthShortRentPackage() {
        return monthShortRentPackage;
    }

    public String getTankVolume() {
        return tankVolume;
    }

    public void setCarEngineTypeDesc(String carEngineTypeDesc) {
        this.carEngineTypeDesc = carEngineTypeDesc;
    }

    public void setCarSeatNum(int carSeatNum) {
        this.carSeatNum = carSeatNum;
    }

    public void setCarTypeImg(String carTypeImg) {
        this.carTypeImg = carTypeImg;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setCarTypeUrl(String carTypeUrl) {
        this.carTypeUrl = carTypeUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonthShortRentPackage(ChargeShortRentPackage monthShortRentPackage) {
        this.monthShortRentPackage = monthShortRentPackage;
    }

    public void setTankVolume(String tankVolume) {
        this.tankVolume = tankVolume;
    }

    @Override
    public String toString() {
        // Leaves out id and carTypeUrl, so two beans that differ only in those fields log
        // identically. String fields are quoted and ints are not.
        return "MonthCarBean{" + "carTypeImg='" + carTypeImg + '\'' + ", carTypeName='" + carTypeName + '\'' + ", carSeatNum=" + carSeatNum + ", tankVolume='" + tankVolume + '\'' + ", carEngineTypeDesc='" + carEngineTypeDesc + '\'' + ", monthShortRentPackage=" + monthShortRentPackage + '}';
    }
}
