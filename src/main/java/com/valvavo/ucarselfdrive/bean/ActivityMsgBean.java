/*
 * Holds an activity's detail reply as public fields named after server keys, with getters only.
 * Several fields are lists of other beans: p3 of NodeBean, p7 of CarTypeBean (shown by
 * CarTypeAdapter), p9 of discounts and p11 of coupons (shown by CouponListAdapter). None are
 * initialised here, so each stays null until filled. The nested Branch type is not the type of any
 * field here.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 特惠活动详情（服务器字段 p1…p20）
 */
public class ActivityMsgBean implements Serializable {
    public String p2;
    public ArrayList<NodeBean> p3;
    public ArrayList<String> p4;
    public ArrayList<String> p5;
    public ArrayList<CarTypeBean> p7;
    public String p8;
    public ArrayList<ActivitysDiscountBean> p9;
    public String p10;
    public ArrayList<ActivityCouponsBean> p11;
    public String p12;
    public ArrayList<String> p13;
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

    public ArrayList<NodeBean> getP3() {
        return p3;
    }

    public ArrayList<String> getP4() {
        return p4;
    }

    public ArrayList<String> getP5() {
        return p5;
    }

    public ArrayList<CarTypeBean> getP7() {
        return p7;
    }

    public String getP8() {
        return p8;
    }

    public ArrayList<ActivitysDiscountBean> getP9() {
        return p9;
    }

    public String getP10() {
        return p10;
    }

    public ArrayList<ActivityCouponsBean> getP11() {
        return p11;
    }

    public String getP12() {
        return p12;
    }

    public ArrayList<String> getP13() {
        return p13;
    }

    public String getP20() {
        return p20;
    }
}
