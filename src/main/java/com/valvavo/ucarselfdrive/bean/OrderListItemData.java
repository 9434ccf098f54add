/*
 * Describes one row of an order list: identifiers, car data, times, payment and price fields kept
 * as strings, with a few values derived on read. getKilometre replaces an empty distance with "0",
 * the three violation checks parse the two count strings as integers, and isSpecialOffer matches
 * the activity code "500". The total violation count has only a private getter, so outside code
 * learns about it through the violation checks alone. Each check reads the fields at call time, so
 * it reflects whatever the setters stored last.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;

public class OrderListItemData implements Serializable {

    private String orderID;//订单id
    private String carTypeImg;//车型图片
    private String orderStatus;//订单状态
    private String carBrands;//汽车品牌
    private String usedTime;//用车时长
    private String endTime;//结束时间
    private String carTypeName;//车辆类型
    private String carUseType;//车辆使用类型
    private String plateNum;//车牌号
    private String startTime;//开始时间
    /**
     * Stored and returned as is; nothing in the class reads it.
     */
    private String flag;
    /**
     * No setter is declared for this field, so getKilometre only reports what was placed here by
     * other means.
     */
    private String kilometre;//行驶公里数
    private String fixedPrice;//套餐金额
    private String  payStatus;//支付状态
    private String  money;
    private String  orderFixedPriceType;//订单活动类型 500为特殊活动
    /**
     * A plain string here, whereas OrderDetail keeps its planned start time as a
     * PlanStartUseTimeBean.
     */
    private String planStartUseTime;
    public String getPlanStartUseTime() {
        return planStartUseTime;
    }

    public void setPlanStartUseTime(String planStartUseTime) {
        this.planStartUseTime = planStartUseTime;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(String fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public String getPlanEndUseTime() {
        return planEndUseTime;
    }

    public void setPlanEndUseTime(String planEndUseTime) {
        this.planEndUseTime = planEndUseTime;
    }

    /**
     * Declared after its accessors; the position has no effect.
     */
    private String  planEndUseTime;

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    /**
     * Pass-through only; the class derives nothing from it.
     */
    private FixedPriceMap fixedPriceMap;
    private String violationCount;//违章未处理个数
    private String violationAllCount;//全部违章个数

    public void setViolationCount(String violationCount) {
        this.violationCount = violationCount;
    }

    public void setViolationAllCount(String violationAllCount) {
        this.violationAllCount = violationAllCount;
    }

    public void setFixedPriceMap(FixedPriceMap fixedPriceMap) {
        this.fixedPriceMap = fixedPriceMap;
    }


    public void setCarBrands(String carBrands) {
        this.carBrands = carBrands;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setCarUseType(String carUseType) {
        this.carUseType = carUseType;
    }

    public void setCarTypeImg(String carTypeImg) {
        this.carTypeImg = carTypeImg;
    }

    public String getViolationCount() {
        return violationCount;
    }

    /**
     * Private, so only hasViolation reads the total count.
     */
    private String getViolationAllCount() {
        return violationAllCount;
    }

    public FixedPriceMap getFixedPriceMap() {
        return fixedPriceMap;
    }

    public String getCarBrands() {
        return carBrands;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarUseType() {
        return carUseType;
    }

    public String getCarTypeImg() {
        return carTypeImg;
    }
    public String getKilometre() {
        // An empty distance becomes "0" so callers always get a displayable number. A non-empty
        // value is returned as stored, without parsing.
        return StringUtils.isEmpty(kilometre)?"0":kilometre;
    }

    public boolean hasViolation(){
        // Short-circuits on an empty total count. Otherwise the string must be a plain integer,
        // e.g. "4" gives true and "0" false, and "1.5" makes Integer.valueOf throw
        // NumberFormatException.
        return !StringUtils.isEmpty(getViolationAllCount()) && Integer.valueOf(getViolationAllCount()) >0;
    }

    public boolean hasNotHandleViolation(){
        // Requires a positive total and a positive unhandled count, e.g. total "3" with unhandled
        // "2"; an empty unhandled count gives false without parsing.
        return hasViolation()&& !StringUtils.isEmpty(getViolationCount()) && Integer.valueOf(getViolationCount()) >0;
    }

    public boolean hasViolationHandleFinished(){
        // Requires a positive total and an unhandled count of zero or less, e.g. total "3" with
        // unhandled "0". With an empty unhandled count, neither this nor hasNotHandleViolation is
        // true.
        return hasViolation()&&!StringUtils.isEmpty(getViolationCount()) && Integer.valueOf(getViolationCount()) <=0;
    }

    public boolean isSpecialOffer() {
        // True only for exactly "500"; null, empty or any other code gives false.
        return !StringUtils.isEmpty(orderFixedPriceType) && "500".equals(orderFixedPriceType);
    }


}
