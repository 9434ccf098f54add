/*
 * Describes one sub-order as a mutable bean whose getters and setters only store and return
 * values, with no validation and no link between related fields. Prices are BigDecimal and times
 * are java.util.Date, except refundTime, which is a String; kilometre readings are Strings too.
 * Primitive ids, counts and codes read 0 until set, while object fields read null. Station
 * references come in pairs of a long id and a Station.StationDetail object, and each half is set
 * independently. The class nests the ShortRentPackage inner class. Unlike StationDetail, StopMoney
 * and SysCouponType, it does not implement Serializable.
 */
package com.pridadex.dorvafen.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Describe: 描述子订单
 */
public class SubShortOrder {
    /**
     * Every BigDecimal amount stays null until set. Compare amounts with compareTo, because equals
     * also weighs scale, so 5.0 and 5.00 are not equal.
     */
    private BigDecimal baseRentPrice;
    private String cancelOrderDesc;
    /**
     * carId, id, parentId and the station ids are longs that read 0 when absent, so an unset id
     * can't be told apart from a real zero.
     */
    private long carId;
    /**
     * carInfo and carType are nested objects, printed in toString through their own toString
     * methods.
     */
    private OpeCarInfoVo carInfo;
    private BigDecimal carReadyPrice; // 准备时间费用
    private ShortOrderCarInfo carType;
    private BigDecimal changeParkingPrice; // 更换泊位费用
    private int chargeShortRentId; // 套餐id
    /**
     * A float, while companyDiscontPrice is a BigDecimal. To combine them, use new
     * BigDecimal(Float.toString(companyDiscont)), because BigDecimal.valueOf(0.8f) widens the
     * value to double and yields 0.800000011920929.
     */
    private float companyDiscont; // 可租公里折扣
    private BigDecimal companyDiscontPrice;
    private int couponId;
    /**
     * Date is mutable, and the getters and setters pass the same object rather than a copy, so
     * changing a returned Date also changes this order.
     */
    private Date createTime;
    private BigDecimal driverPrice; // 代驾费用
    private BigDecimal driverUnitPrice; // 代驾单价
    /**
     * Kilometre readings arrive as Strings, so any distance math must first parse endKilom and
     * startKilom and cope with null or non-numeric text.
     */
    private String endKilom; // 订单结束公里
    private Date endTime;
    private BigDecimal fixedPrice;
    /**
     * hasPayPrice, planPayPrice and realPrice are independent amounts; this class neither sums
     * them nor checks them against price.
     */
    private BigDecimal hasPayPrice; // 已支付价格
    private long id;
    private BigDecimal insuranceHonorPrice; // 个人免责保险费用
    private BigDecimal insurancePriorityPrice; // 全款优先保险费用
    private int insuranceSwitch; // 保险开关：0关，1开
    private int isUsePackage;
    private String kilom;
    private BigDecimal losePrice; // 损失费用
    /**
     * Typed as the inner ShortRentPackage class below, so building one by hand needs an enclosing
     * instance, as in order.new ShortRentPackage().
     */
    private ShortRentPackage opeChargeShortRentPackage;
    private int orderFixedPriceType; // 订单包车类别：1全天包车，2半天包车,3租期
    private int orderStatus;
    /**
     * Counts whole minutes as an int. overtimePrice and overtimeUnitPrice are stored separately,
     * and no method here multiplies one by the other.
     */
    private int overtime; // 超时分钟数
    private BigDecimal overtimePrice; // 超时费用
    private BigDecimal overtimeUnitPrice; // 超时单价
    /**
     * Links this sub-order to its main order by id only; no parent object is held.
     */
    private long parentId; // 主订单id
    private BigDecimal parkingOverPrice; // 停车超时费用
    private int payType; // 支付方式：0钱包，1支付宝，2微信
    private BigDecimal planPayPrice;
    private Date planPayTime;
    private BigDecimal price; // 订单费用
    /**
     * The real* times, price and station are kept apart from their planned counterparts, such as
     * endTime and returnStationId; setting one never updates the other.
     */
    private Date realEndTime;
    private BigDecimal realPrice;
    private String realRentLongDesc;
    /**
     * Station.StationDetail is the type nested in Station, not the top-level StationDetail bean in
     * this package. This object and realReturnStationId are set separately, so a caller that
     * changes one must update the other itself.
     */
    private Station.StationDetail realReturnRail;
    private long realReturnStationId;
    private Date realStartTime;
    private BigDecimal redPrice;
    private String refundPath;
    private BigDecimal refundPrice;
    /**
     * Held as a String, unlike the Date fields, so it keeps whatever text format it was given and
     * can't be compared as a time without parsing.
     */
    private String refundTime;
    private int rentDays;
    /**
     * rentLong and rentLongDesc are separate values; nothing here derives the description from the
     * number.
     */
    private int rentLong;
    private String rentLongDesc;
    private BigDecimal rentPrice;
    private BigDecimal rentUnitPrice; // 租金单价
    /**
     * returnRail and returnRailV2 are independent Station.StationDetail references, and toString
     * prints only returnRail.
     */
    private Station.StationDetail returnRail;
    private Station.StationDetail returnRailV2;
    private long returnStationId;
    private BigDecimal servicePrice; // 服务费
    private BigDecimal serviceUnitPrice; // 服务单价
    private String startKilom; // 订单开始公里
    private Date startTime;
    /**
     * A String order number kept alongside the numeric id; no code in this class relates the two.
     */
    private String subShortOrderNo;
    /**
     * Pairs with takeStationId in the same way as the return-station fields: the object and the id
     * are set separately.
     */
    private Station.StationDetail takeRail;
    private long takeStationId;
    private Date updateTime;

    public BigDecimal getBaseRentPrice() {
        return baseRentPrice;
    }

    public String getCancelOrderDesc() {
        return cancelOrderDesc;
    }

    public long getCarId() {
        return carId;
    }

    public OpeCarInfoVo getCarInfo() {
        return carInfo;
    }

    public BigDecimal getCarReadyPrice() {
        return carReadyPrice;
    }

    public ShortOrderCarInfo getCarType() {
        return carType;
    }

    public BigDecimal getChangeParkingPrice() {
        return changeParkingPrice;
    }

    public int getChargeShortRentId() {
        return chargeShortRentId;
    }

    public float getCompanyDiscont() {
        return companyDiscont;
    }

    public BigDecimal getCompanyDiscontPrice() {
        return companyDiscontPrice;
    }

    public int getCouponId() {
        return couponId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public BigDecimal getDriverPrice() {
        return driverPrice;
    }

    public BigDecimal getDriverUnitPrice() {
        return driverUnitPrice;
    }

    public String getEndKilom() {
        return endKilom;
    }

    public Date getEndTime() {
        return endTime;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public BigDecimal getHasPayPrice() {
        return hasPayPrice;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getInsuranceHonorPrice() {
        return insuranceHonorPrice;
    }

    public BigDecimal getInsurancePriorityPrice() {
        return insurancePriorityPrice;
    }

    public int getInsuranceSwitch() {
        return insuranceSwitch;
    }

    public int getIsUsePackage() {
        return isUsePackage;
    }

    public String getKilom() {
        return kilom;
    }

    public BigDecimal getLosePrice() {
        return losePrice;
    }

    public ShortRentPackage getOpeChargeShortRentPackage() {
        return opeChargeShortRentPackage;
    }

    public int getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOvertime() {
        return overtime;
    }

    public BigDecimal getOvertimePrice() {
        return overtimePrice;
    }

    public BigDecimal getOvertimeUnitPrice() {
        return overtimeUnitPrice;
    }

    public long getParentId() {
        return parentId;
    }

    public BigDecimal getParkingOverPrice() {
        return parkingOverPrice;
    }

    public int getPayType() {
        return payType;
    }

    public BigDecimal getPlanPayPrice() {
        return planPayPrice;
    }

    public Date getPlanPayTime() {
        return planPayTime;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Date getRealEndTime() {
        return realEndTime;
    }

    public BigDecimal getRealPrice() {
        return realPrice;
    }

    public String getRealRentLongDesc() {
        return realRentLongDesc;
    }

    public Station.StationDetail getRealReturnRail() {
        return realReturnRail;
    }

    public long getRealReturnStationId() {
        return realReturnStationId;
    }

    public Date getRealStartTime() {
        return realStartTime;
    }

    public BigDecimal getRedPrice() {
        return redPrice;
    }

    public String getRefundPath() {
        return refundPath;
    }

    public BigDecimal getRefundPrice() {
        return refundPrice;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public int getRentDays() {
        return rentDays;
    }

    public int getRentLong() {
        return rentLong;
    }

    public String getRentLongDesc() {
        return rentLongDesc;
    }

    public BigDecimal getRentPrice() {
        return rentPrice;
    }

    public BigDecimal getRentUnitPrice() {
        return rentUnitPrice;
    }

    public Station.StationDetail getReturnRail() {
        return returnRail;
    }

    public Station.StationDetail getReturnRailV2() {
        return returnRailV2;
    }

    public long getReturnStationId() {
        return returnStationId;
    }

    public BigDecimal getServicePrice() {
        return servicePrice;
    }

    public BigDecimal getServiceUnitPrice() {
        return serviceUnitPrice;
    }

    public String getStartKilom() {
        return startKilom;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getSubShortOrderNo() {
        return subShortOrderNo;
    }

    public Station.StationDetail getTakeRail() {
        return takeRail;
    }

    public long getTakeStationId() {
        return takeStationId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setBaseRentPrice(BigDecimal baseRentPrice) {
        this.baseRentPrice = baseRentPrice;
    }

    public void setCancelOrderDesc(String cancelOrderDesc) {
        this.cancelOrderDesc = cancelOrderDesc;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public void setCarInfo(OpeCarInfoVo carInfo) {
        this.carInfo = carInfo;
    }

    public void setCarReadyPrice(BigDecimal carReadyPrice) {
        this.carReadyPrice = carReadyPrice;
    }

    public void setCarType(ShortOrderCarInfo carType) {
        this.carType = carType;
    }

    public void setChangeParkingPrice(BigDecimal changeParkingPrice) {
        this.changeParkingPrice = changeParkingPrice;
    }

    public void setChargeShortRentId(int chargeShortRentId) {
        this.chargeShortRentId = chargeShortRentId;
    }

    public void setCompanyDiscont(float companyDiscont) {
        this.companyDiscont = companyDiscont;
    }

    public void setCompanyDiscontPrice(BigDecimal companyDiscontPrice) {
        this.companyDiscontPrice = companyDiscontPrice;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDriverPrice(BigDecimal driverPrice) {
        this.driverPrice = driverPrice;
    }

    public void setDriverUnitPrice(BigDecimal driverUnitPrice) {
        this.driverUnitPrice = driverUnitPrice;
    }

    public void setEndKilom(String endKilom) {
        this.endKilom = endKilom;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFixedPrice(BigDecimal fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setHasPayPrice(BigDecimal hasPayPrice) {
        this.hasPayPrice = hasPayPrice;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInsuranceHonorPrice(BigDecimal insuranceHonorPrice) {
        this.insuranceHonorPrice = insuranceHonorPrice;
    }

    public void setInsurancePriorityPrice(BigDecimal insurancePriorityPrice) {
        this.insurancePriorityPrice = insurancePriorityPrice;
    }

    public void setInsuranceSwitch(int insuranceSwitch) {
        this.insuranceSwitch = insuranceSwitch;
    }

    public void setIsUsePackage(int isUsePackage) {
        this.isUsePackage = isUsePackage;
    }

    public void setKilom(String kilom) {
        this.kilom = kilom;
    }

    public void setLosePrice(BigDecimal losePrice) {
        this.losePrice = losePrice;
    }

    public void setOpeChargeShortRentPackage(ShortRentPackage opeChargeShortRentPackage) {
        this.opeChargeShortRentPackage = opeChargeShortRentPackage;
    }

    public void setOrderFixedPriceType(int orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOvertime(int overtime) {
        this.overtime = overtime;
    }

    public void setOvertimePrice(BigDecimal overtimePrice) {
        this.overtimePrice = overtimePrice;
    }

    public void setOvertimeUnitPrice(BigDecimal overtimeUnitPrice) {
        this.overtimeUnitPrice = overtimeUnitPrice;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setParkingOverPrice(BigDecimal parkingOverPrice) {
        this.parkingOverPrice = parkingOverPrice;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPlanPayPrice(BigDecimal planPayPrice) {
        this.planPayPrice = planPayPrice;
    }

    public void setPlanPayTime(Date planPayTime) {
        this.planPayTime = planPayTime;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setRealEndTime(Date realEndTime) {
        this.realEndTime = realEndTime;
    }

    public void setRealPrice(BigDecimal realPrice) {
        this.realPrice = realPrice;
    }

    public void setRealRentLongDesc(String realRentLongDesc) {
        this.realRentLongDesc = realRentLongDesc;
    }

    public void setRealReturnRail(Station.StationDetail realReturnRail) {
        this.realReturnRail = realReturnRail;
    }

    public void setRealReturnStationId(long realReturnStationId) {
        this.realReturnStationId = realReturnStationId;
    }

    public void setRealStartTime(Date realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setRedPrice(BigDecimal redPrice) {
        this.redPrice = redPrice;
    }

    public void setRefundPath(String refundPath) {
        this.refundPath = refundPath;
    }

    public void setRefundPrice(BigDecimal refundPrice) {
        this.refundPrice = refundPrice;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public void setRentDays(int rentDays) {
        this.rentDays = rentDays;
    }

    public void setRentLong(int rentLong) {
        this.rentLong = rentLong;
    }

    public void setRentLongDesc(String rentLongDesc) {
        this.rentLongDesc = rentLongDesc;
    }

    public void setRentPrice(BigDecimal rentPrice) {
        this.rentPrice = rentPrice;
    }

    public void setRentUnitPrice(BigDecimal rentUnitPrice) {
        this.rentUnitPrice = rentUnitPrice;
    }

    public void setReturnRail(Station.StationDetail returnRail) {
        this.returnRail = returnRail;
    }

    public void setReturnRailV2(Station.StationDetail returnRailV2) {
        this.returnRailV2 = returnRailV2;
    }

    public void setReturnStationId(long returnStationId) {
        this.returnStationId = returnStationId;
    }

    public void setServicePrice(BigDecimal servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
        this.serviceUnitPrice = serviceUnitPrice;
    }

    public void setStartKilom(String startKilom) {
        this.startKilom = startKilom;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setSubShortOrderNo(String subShortOrderNo) {
        this.subShortOrderNo = subShortOrderNo;
    }

    public void setTakeRail(Station.StationDetail takeRail) {
        this.takeRail = takeRail;
    }

    public void setTakeStationId(long takeStationId) {
        this.takeStationId = takeStationId;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Builds a log string from 50 of the 63 fields. It leaves out baseRentPrice, cancelOrderDesc,
     * fixedPrice, both insurance prices, insuranceSwitch, isUsePackage, opeChargeShortRentPackage,
     * orderFixedPriceType, realReturnRail, refundPath, refundTime and returnRailV2. Dates print
     * through Date.toString in the JVM's default time zone, and unset objects print as null.
     */
    @Override
    public String toString() {
        return "SubShortOrder{" +
                "carId=" + carId +
                ", carInfo=" + carInfo +
                ", carType=" + carType +
                ", changeParkingPrice=" + changeParkingPrice +
                ", chargeShortRentId=" + chargeShortRentId +
                ", companyDiscont=" + companyDiscont +
                ", companyDiscontPrice=" + companyDiscontPrice +
                ", couponId=" + couponId +
                ", createTime=" + createTime +
                ", endTime=" + endTime +
                ", driverUnitPrice=" + driverUnitPrice +
                ", endKilom='" + endKilom + '\'' +
                ", hasPayPrice=" + hasPayPrice +
                ", id=" + id +
                ", kilom='" + kilom + '\'' +
                ", orderStatus=" + orderStatus +
                ", overtime=" + overtime +
                ", overtimeUnitPrice=" + overtimeUnitPrice +
                ", parentId=" + parentId +
                ", parkingOverPrice=" + parkingOverPrice +
                ", payType=" + payType +
                ", planPayPrice=" + planPayPrice +
                ", planPayTime=" + planPayTime +
                ", price=" + price +
                ", realEndTime=" + realEndTime +
                ", realPrice=" + realPrice +
                ", realRentLongDesc='" + realRentLongDesc + '\'' +
                ", realReturnStationId=" + realReturnStationId +
                ", realStartTime=" + realStartTime +
                ", redPrice=" + redPrice +
                ", rentLong=" + rentLong +
                ", rentLongDesc='" + rentLongDesc + '\'' +
                ", rentPrice=" + rentPrice +
                ", takeRail=" + takeRail +
                ", returnRail=" + returnRail +
                ", returnStationId=" + returnStationId +
                ", serviceUnitPrice=" + serviceUnitPrice +
                ", startKilom='" + startKilom + '\'' +
                ", startTime=" + startTime +
                ", subShortOrderNo='" + subShortOrderNo + '\'' +
                ", takeStationId=" + takeStationId +
                ", updateTime=" + updateTime +
                ", carReadyPrice=" + carReadyPrice +
                ", losePrice=" + losePrice +
                ", refundPrice=" + refundPrice +
                ", rentDays=" + rentDays +
                ", rentUnitPrice=" + rentUnitPrice +
                ", driverPrice=" + driverPrice +
                ", servicePrice=" + servicePrice +
                ", overtimePrice=" + overtimePrice +
                '}';
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * SubShortOrder and can only be created through one. Its accessors are plain and unchecked,
     * createTime here is a String rather than a Date, and with no toString of its own it prints as
     * the class name and hash code.
     */
    public class ShortRentPackage {


        /**
         * createTime : 2017-12-18
         * days : 5
         * discount : 5.12
         * id : 1
         * isDelete : 0
         * name : 5天套餐
         * price : 2350
         * shortRentId : 0
         * sort : 0
         * state : 0
         * stateDesc : 未上架
         */

        private String createTime;
        private int days;
        /**
         * A double, so a value such as 5.12 is held as the nearest binary fraction;
         * BigDecimal.valueOf(discount) turns it back into exactly 5.12 for money math.
         */
        private double discount;
        private int id;
        private int isDelete;
        private String name;
        /**
         * An int, unlike the BigDecimal prices of the outer order, so it holds only whole amounts:
         * 2350 in the sample fits, but a fractional price cannot be stored.
         */
        private int price;
        private int shortRentId;
        private int sort;
        /**
         * state and stateDesc are set separately; the description is never derived from the code.
         */
        private int state;
        private String stateDesc;

        public String getCreateTime() {
            return createTime;
        }

        public int getDays() {
            return days;
        }

        public double getDiscount() {
            return discount;
        }

        public int getId() {
            return id;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getShortRentId() {
            return shortRentId;
        }

        public int getSort() {
            return sort;
        }

        public int getState() {
            return state;
        }

        public String getStateDesc() {
            return stateDesc;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setShortRentId(int shortRentId) {
            this.shortRentId = shortRentId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStateDesc(String stateDesc) {
            this.stateDesc = stateDesc;
        }
    }
}
