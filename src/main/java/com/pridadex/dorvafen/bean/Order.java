package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Order implements Serializable {
    private RailDraw railDraw;
    private Car opeCarInfo;
    private long id;
    private int status;
    private String orderRailDrawTimeStr;
    private int approvalStatus;
    private SysCountDown sysCountDown;
    private String endGps;
    private int inum;
    private int upperLimit;
    private float kilom;
    private String beginTime;
    private String orderId;
    private BigDecimal redPrice;
    private int rentMinute;
    private String topRemingDesc;
    private int type;
    private int useStatus;
    private BigDecimal carRentDerateMoney;
    private BigDecimal companyDiscount;
    private CouponVo couponVo;
    private String orderPrice;
    private String beginGps;
    private String carRentMoney;
    private BigDecimal companyDiscountMoney;
    private BigDecimal couponMoney;
    private String endTime;
    private BigDecimal fixedPrice;
    private int operatorId;
    private String orderRailDrawTime;
    private BigDecimal pointOverPrice;
    private String price;
    private int isShowHelpReturnCar;
    private String lockDesc;
    private String mileageGtLimit;
    private String mileageGtLimitPrice;
    private int orderFixedPriceType;
    private int payType;
    private String safePrice;
    private SysOperator sysOperator;
    private String timeGtLimitPrice;
    private int timeGtLimitRentLong;
    private int second;
    private String planBeginTime;

    public RailDraw getRailDraw() {
        return railDraw;
    }

    public void setRailDraw(RailDraw railDraw) {
        this.railDraw = railDraw;
    }

    public Car getOpeCarInfo() {
        return opeCarInfo;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderRailDrawTimeStr() {
        return orderRailDrawTimeStr;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public SysCountDown getSysCountDown() {
        return sysCountDown;
    }

    public String getEndGps() {
        return endGps;
    }

    public int getInum() {
        return inum;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public float getKilom() {
        return kilom;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public BigDecimal getRedPrice() {
        return redPrice;
    }

    public int getRentMinute() {
        return rentMinute;
    }

    public void setRentMinute(int rentMinute) {
        this.rentMinute = rentMinute;
    }

    public String getTopRemingDesc() {
        return topRemingDesc;
    }

    public int getType() {
        return type;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public BigDecimal getCarRentDerateMoney() {
        return carRentDerateMoney;
    }

    public BigDecimal getCompanyDiscount() {
        return companyDiscount;
    }

    public CouponVo getCouponVo() {
        return couponVo;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getBeginGps() {
        return beginGps;
    }

    public String getCarRentMoney() {
        return carRentMoney;
    }

    public BigDecimal getCompanyDiscountMoney() {
        return companyDiscountMoney;
    }

    public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public String getEndTime() {
        return endTime;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOrderRailDrawTime() {
        return orderRailDrawTime;
    }

    public BigDecimal getPointOverPrice() {
        return pointOverPrice;
    }

    public String getPrice() {
        return price;
    }

    public int getIsShowHelpReturnCar() {
        return isShowHelpReturnCar;
    }

    public String getLockDesc() {
        return lockDesc;
    }

    public String getMileageGtLimit() {
        return mileageGtLimit;
    }

    public String getMileageGtLimitPrice() {
        return mileageGtLimitPrice;
    }

    public int getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public int getPayType() {
        return payType;
    }

    public String getSafePrice() {
        return safePrice;
    }

    public SysOperator getSysOperator() {
        return sysOperator;
    }

    public String getTimeGtLimitPrice() {
        return timeGtLimitPrice;
    }

    public int getTimeGtLimitRentLong() {
        return timeGtLimitRentLong;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getPlanBeginTime() {
        return planBeginTime;
    }

    public static class RailDraw implements Serializable {
        private String img;
        private String name;
        private String railAddress;
        private String railGps;
        private long stationId;
        private int type;
        private String returnCarArea;
        private long id;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getRailAddress() {
            return railAddress;
        }

        public String getRailGps() {
            return railGps;
        }

        public long getStationId() {
            return stationId;
        }

        public int getType() {
            return type;
        }

        public String getReturnCarArea() {
            return returnCarArea;
        }

        public long getId() {
            return id;
        }
    }

    public static class CouponVo implements Serializable {
        private SysCouponType sysCouponType;

        public SysCouponType getSysCouponType() {
            return sysCouponType;
        }
    }

    public static class SysCountDown implements Serializable {
        private long planUnlockTime;
        private long updateTime;

        public long getPlanUnlockTime() {
            return planUnlockTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }

    public static class SysOperator implements Serializable {
        private int orderShortRent;

        public int getOrderShortRent() {
            return orderShortRent;
        }
    }
}
