/*
 * Describes one coupon: a BigDecimal price, validity times kept as strings, remarks, a long id, an
 * int canUse flag, the rent it applies to, and a nested type holding its name, limits and an int
 * type code.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponBean implements Serializable {
    /**
     * BigDecimal keeps the amount exact, with no float rounding; compare amounts with compareTo,
     * since equals also checks scale and treats 2.0 and 2.00 as different.
     */
    private BigDecimal couponPrice;
    /**
     * The start, end and Thetype times stay raw strings; nothing here parses them, so callers must
     * parse them before comparing.
     */
    private String couponEndTime;
    private String couponRemarks;
    private String couponStartTime;
    private String couponThetypeTime;
    private CouponTypeBean couponType;
    private long id;
    /**
     * An int code rather than a boolean; this class never interprets it, and it reads 0 when
     * unset.
     */
    private int canUse;
    /** the rent it applies to: 1 time-share (分时), 2 short rent (短租) */
    private int useType;

    public BigDecimal getCouponPrice() {
        return couponPrice;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public String getCouponRemarks() {
        return couponRemarks;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponThetypeTime() {
        return couponThetypeTime;
    }

    public CouponTypeBean getCouponType() {
        return couponType;
    }

    public long getId() {
        return id;
    }

    public int getCanUse() {
        return canUse;
    }

    public int getUseType() {
        return useType;
    }

    /**
     * Serializable so that serializing a CouponBean whose couponType is set does not throw.
     */
    public static class CouponTypeBean implements Serializable {
        private String consumptionLimit;
        private String limitDiscounts;
        private String operatorNameLimit;
        private String couponName;
        private int couponType;

        public String getConsumptionLimit() {
            return consumptionLimit;
        }

        public String getLimitDiscounts() {
            return limitDiscounts;
        }

        public String getOperatorNameLimit() {
            return operatorNameLimit;
        }

        public String getCouponName() {
            return couponName;
        }

        public int getCouponType() {
            return couponType;
        }
    }
}
