/*
 * Holds a set of order values in fields named p1 through p18, all strings except p13, which is a
 * plain Object, and four lists. Several getters expose a p field under a different name while its
 * setter keeps the p name, so setP5 feeds getOrderMoney, setP8 feeds getOrderId and setP17 feeds
 * getCarSafePrice. p18 is write-only and is read only by canConpanyPay.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes the four lists, so it succeeds only if their
 * element types are serializable too.
 */
public class OrderForA implements Serializable {
    private String p1;
    private String p2;
    private String p3;
    private String p4;
    private String p5;
    private String p6;
    private String p7;
    private String p8;
    private String p10;
    private String p12;
    /**
     * Typed as Object, so callers of getP13 must cast it themselves.
     */
    private Object p13;
    private String p16;
    private String p17;
    private String p18;
    private ArrayList<ActivitysDiscountBean> p9;
    private ArrayList<ActivityCouponsBean> p11;
    private ArrayList<String> p14;
    private ArrayList<String> p15;

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getOrderMoney() {
        return p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getOrderName() {
        return p6;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

    public String getCouponMoney() {
        return p7;
    }

    public void setP7(String p7) {
        this.p7 = p7;
    }

    public String getOrderId() {
        return p8;
    }

    public void setP8(String p8) {
        this.p8 = p8;
    }

    public String getResultMoney() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getP12() {
        return p12;
    }

    public void setP12(String p12) {
        this.p12 = p12;
    }

    public Object getP13() {
        return p13;
    }

    public void setP13(Object p13) {
        this.p13 = p13;
    }

    public String getP16() {
        return p16;
    }

    public void setP16(String p16) {
        this.p16 = p16;
    }

    public String getCarSafePrice() {
        return p17;
    }

    public void setP17(String p17) {
        this.p17 = p17;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it are seen by this
     * object.
     */
    public ArrayList<ActivitysDiscountBean> getDiscountList() {
        return p9;
    }

    public void setP9(ArrayList<ActivitysDiscountBean> p9) {
        this.p9 = p9;
    }

    public ArrayList<ActivityCouponsBean> getCouponList() {
        return p11;
    }

    public void setP11(ArrayList<ActivityCouponsBean> p11) {
        this.p11 = p11;
    }

    public ArrayList<String> getStartDate() {
        return p14;
    }

    public void setP14(ArrayList<String> p14) {
        this.p14 = p14;
    }

    public ArrayList<String> getEndDate() {
        return p15;
    }

    public void setP15(ArrayList<String> p15) {
        this.p15 = p15;
    }
    /**
     * True only when p18 is exactly "100"; with the literal as receiver, an unset p18 gives false
     * rather than throwing.
     */
    public boolean canConpanyPay(){
        return "100".equals(p18);
    }
    public void setP18(String p18){
        this.p18 = p18;
    }
}
