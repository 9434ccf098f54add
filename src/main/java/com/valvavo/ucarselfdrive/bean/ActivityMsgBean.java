package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 特惠活动详情（服务器字段 p1…p20）
 */
public class ActivityMsgBean implements Serializable {
    public String p2;
    public ArrayList<Branch> p3;
    public String p4;
    public String p5;
    public String p7;
    public String p8;
    public String p9;
    public String p10;
    public String p11;
    public String p12;
    public String p13;
    public String p20;

    /**
     * 活动网点：p3_1 网点id，p3_2 网点名称
     */
    public static class Branch implements Serializable {
        public String p3_1;
        public String p3_2;

        public String getP3_1() {
            return p3_1;
        }

        public String getP3_2() {
            return p3_2;
        }
    }

    public String getP2() {
        return p2;
    }

    public ArrayList<Branch> getP3() {
        return p3;
    }

    public String getP4() {
        return p4;
    }

    public String getP5() {
        return p5;
    }

    public String getP7() {
        return p7;
    }

    public String getP8() {
        return p8;
    }

    public String getP9() {
        return p9;
    }

    public String getP10() {
        return p10;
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

    public String getP20() {
        return p20;
    }
}
