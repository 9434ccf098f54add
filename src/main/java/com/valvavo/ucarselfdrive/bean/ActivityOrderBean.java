package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityOrderBean implements Serializable {
    public String devId;
    public String p1;
    public String p11;
    public String p12;
    public String p13;
    public String p14;
    public String p15;
    public String p17;
    /** date parts (month at 1, day at 2, hour 3, minute 4, weekday 6) or, for p5, longitude and latitude */
    public List<String> p18;
    /** date parts (month at 1, day at 2, hour 3, minute 4, weekday 6) or, for p5, longitude and latitude */
    public List<String> p19;
    public String p2;
    public String p20;
    public String p3;
    public String p4;
    /** longitude at 0, latitude at 1 */
    public List<String> p5;
    public String p6;
    public String p7;

    public String getDevId() {
        return devId;
    }

    public String getP1() {
        return p1;
    }

    public String getP11() {
        return p11;
    }

    public String getP12() {
        return p12;
    }

    public String getP13() {
        return p13;
    }

    public String getP14() {
        return p14;
    }

    public String getP15() {
        return p15;
    }

    public String getP17() {
        return p17;
    }

    public List<String> getP18() {
        return p18;
    }

    public List<String> getP19() {
        return p19;
    }

    public String getP2() {
        return p2;
    }

    public String getP20() {
        return p20;
    }

    public String getP3() {
        return p3;
    }

    public String getP4() {
        return p4;
    }

    public List<String> getP5() {
        return p5;
    }

    public String getP6() {
        return p6;
    }

    public String getP7() {
        return p7;
    }
}
