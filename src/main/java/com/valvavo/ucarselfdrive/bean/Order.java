/*
 * Holds one rental order's vehicle, position, timing, price, charging-pile and access data, with
 * every value kept as a string. Most members are plain accessors that store or return a field
 * unchanged. The others turn string codes into booleans or display values: orderUseType codes
 * "100" to "500" drive the order-kind checks, orderFixedPriceType drives isAOrder and
 * isSpecialOffer, and "1"/"0" flags drive the door, limit, tCode and company checks. getSafePrice
 * and getWalkingDistance normalise their fields when read, and getLimtedStatison splits the
 * comma-separated limits string into a new list.
 */
package com.valvavo.ucarselfdrive.bean;

import android.text.TextUtils;

import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping fields can therefore make previously serialized instances fail to deserialize.
 */
public class Order implements Serializable {
    /**
     * The fields from here down to timeBeyondPrice are public, so callers can change them directly
     * and bypass the setters; the getters return whatever is stored.
     */
    public String countTime;
    public String plateNum;
    public String leftKm;
    public String longitude;
    public String latitude;
    public String carType;
    public String orderID;
    public String orderStatus;
    public String usedTime;
    public String devID;
    public String money;
    public String startTime;
    public String endTime;
    public String address;
    public String startAddress;
    public String endAddress;
    public String userId;
    public String bevid;
    public String rfid;
    public String carID;
    public String payStatus;
    public String batteryPercentage;
    /**
     * Starts as "0" so hasOpenDoor() can call equals on it without a prior setter call; a null
     * passed to setHasOpenDoor removes that guarantee.
     */
    public String hasOpenDoor = "0";
    public String carName;
    public String carTypeCode;
    public String mileageStartPrice;
    public String timeBeyondPrice;
    private String chargeStatus;
    private String pileCode;

    private String tCode;
    private String limits;//限制桩
    /**
     * Read by isLimit(), which treats only "1" as true; the "0" default therefore means not
     * limited until the data says otherwise.
     */
    private String isLimit="0";//是否限制桩
    private String day24hLimit="0";//是不是限制时间
    private String startCharge;//开桩

    /**
     * Starts as an empty string rather than null, so getSafePrice returns "" untouched until a
     * value is set.
     */
    private String safePrice = "";//安全服务费

    private String carImgUrl;

    private String orderUseType;
    private String orderUseTypeName;
    private String flag;
    //100、200、300、400：A类订单  500：特惠
    private String orderFixedPriceType;
    private String bpwd;//取车密码
    private String isCompany;//是否是公司车 1：是  0：否

    /**
     * Serialized along with the order, so when it is non-null its runtime class must be
     * Serializable or writing this Order throws NotSerializableException.
     */
    private OrderForA fixedPrice4TypeA;

    // A专用提示语
    private String msg4A;

    /**
     * "-1" marks an unknown distance; getWalkingDistance restores this value whenever the field
     * has become null or empty.
     */
    private String walkingDistance = "-1";

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getLeftKm() {
        return leftKm;
    }

    public void setLeftKm(String leftKm) {
        this.leftKm = leftKm;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBevid() {
        return bevid;
    }

    public void setBevid(String bevid) {
        this.bevid = bevid;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public String getHasOpenDoor() {
        return hasOpenDoor;
    }

    /**
     * Returns true only for "1". Any other non-null value, including the default "0", gives false;
     * the "0" branch only confirms the initial false.
     */
    public boolean hasOpenDoor() {
        boolean isOpenDoor = false;
        if (hasOpenDoor.equals("1")) {
            isOpenDoor = true;
        } else if (hasOpenDoor.equals("0")) {
            isOpenDoor = false;
        }
        return isOpenDoor;
    }

    public void setHasOpenDoor(String hasOpenDoor) {
        this.hasOpenDoor = hasOpenDoor;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarTypeCode() {
        return carTypeCode;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public String getMileageStartPrice() {
        return mileageStartPrice;
    }

    public void setMileageStartPrice(String mileageStartPrice) {
        this.mileageStartPrice = mileageStartPrice;
    }

    public String getTimeBeyondPrice() {
        return timeBeyondPrice;
    }

    public void setTimeBeyondPrice(String timeBeyondPrice) {
        this.timeBeyondPrice = timeBeyondPrice;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public String gettCode() {
        return tCode;
    }

    public void settCode(String tCode) {
        this.tCode = tCode;
    }

    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }

    public String getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(String isLimit) {
        this.isLimit = isLimit;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public String getDay24hLimit() {
        return day24hLimit;
    }

    public void setDay24hLimit(String day24hLimit) {
        this.day24hLimit = day24hLimit;
    }

    /**
     * Reformats a non-empty value to two decimal places on each read, leaving the stored string
     * unchanged. A non-numeric value makes Double.valueOf throw NumberFormatException. When
     * StringUtils.isEmpty reports the value empty, it is returned exactly as stored.
     */
    public String getSafePrice() {
        if(!StringUtils.isEmpty(safePrice)){
            // The optional '#' digits with a required '0' before the point give at least one
            // integer digit and exactly two decimals. For example, "12.5" becomes "12.50" and ".5"
            // becomes "0.50". Separators follow the default locale.
            DecimalFormat df = new DecimalFormat( "######0.00" );
            return df.format(Double.valueOf(safePrice));
        }
        return safePrice;
    }

    public void setSafePrice(String safePrice) {
        this.safePrice = safePrice;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    /**
     * Uses "1".equals(...), so a null isLimit field yields false instead of throwing. The local
     * variable shadows the field, which is why the comparisons use this.isLimit.
     */
    public boolean isLimit(){
        boolean isLimit = false;
        if ("1".equals(this.isLimit)){
            isLimit = true;
        }else if ("0".equals(this.isLimit)){
            isLimit = false;
        }
        return isLimit;
    }

    public String getOrderUseType() {
        return orderUseType;
    }

    public void setOrderUseType(String orderUseType) {
        this.orderUseType = orderUseType;
    }

    public String getOrderUseTypeName() {
        return orderUseTypeName;
    }

    public void setOrderUseTypeName(String orderUseTypeName) {
        this.orderUseTypeName = orderUseTypeName;
    }

    /**
     * Builds a new list on each call, so changes to the result never reach the limits field. Null
     * or empty limits give an empty list.
     */
    public ArrayList<String> getLimtedStatison(){
        ArrayList<String> mLimitedList = new ArrayList<String>();
        if(!TextUtils.isEmpty(limits)){
            // String.split keeps a leading empty piece but drops trailing ones. For example,
            // "A,B," gives [A, B], while ",A" gives ["", A].
            String [] mLimteds = limits.split(",");
            for(String limit : mLimteds){
                mLimitedList.add(limit);
            }
        }
        return mLimitedList;
    }

    /**
     * The order-kind checks compare orderUseType against fixed codes with "code".equals(...), so a
     * null type makes all of them false.
     */
    public boolean isB2COrder(){
        return "200".equals(orderUseType);
    }

    public boolean isB2BOrder(){
        return "100".equals(orderUseType);
    }

    /**
     * Covers both "400" and "500"; isBCPublicOrder and isBCCompanyOrder below separate the two.
     */
    public boolean isBCOrder(){
        return "400".equals(orderUseType) || "500".equals(orderUseType);
    }

    /**
     * 是否是B2C 公共订单
     */
    public boolean isBCPublicOrder(){
        return "400".equals(orderUseType);
    }

    /**
     * 是否是B2C 公司订单
     */
    public boolean isBCCompanyOrder(){
        return "500".equals(orderUseType);
    }

    public boolean isC2COrder(){
        return "300".equals(orderUseType);
    }


    //公共订单 公车、C、B类车
    public boolean isPublicOrder(){
        return isB2COrder()||isB2BOrder()||isBCOrder()||isBCCompanyOrder()||isC2COrder();
    }

    /**
     * && binds tighter than ||, so the emptiness check guards only the "100" comparison. Because
     * "200", "300" and "400" can only match non-empty strings, the result is still true exactly
     * for those four codes.
     */
    public boolean isAOrder(){
        return !StringUtils.isEmpty(orderFixedPriceType) &&
                "100".equals(orderFixedPriceType)
                        ||
                "200".equals(orderFixedPriceType)
                        ||
                "300".equals(orderFixedPriceType)
                        ||
                 "400".equals(orderFixedPriceType)
                ;
    }

    /**
     * Only "500" counts. The emptiness check cannot change the result, because equals already
     * fails for null or "".
     */
    public boolean isSpecialOffer(){
        return !StringUtils.isEmpty(orderFixedPriceType) && "500".equals(orderFixedPriceType);
    }

    /**
     * True only when tCode is exactly "1"; null or any other code gives false.
     */
    public boolean isArcfoxCar(){
        return "1".equals(tCode);
    }

    /**
     * Reads isCompany with null-safe equals, so an unset field means not a company car.
     */
    public boolean isCompanyCar(){
        return "1".equals(isCompany);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public String getBpwd() {
        return bpwd;
    }

    public void setBpwd(String bpwd) {
        this.bpwd = bpwd;
    }

    public String getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(String isCompany) {
        this.isCompany = isCompany;
    }

    public OrderForA getFixedPrice4TypeA() {
        return fixedPrice4TypeA;
    }

    public void setFixedPrice4TypeA(OrderForA fixedPrice4TypeA) {
        this.fixedPrice4TypeA = fixedPrice4TypeA;
    }

    public String getMsg4A() {
        return msg4A;
    }

    public void setMsg4A(String msg4A) {
        this.msg4A = msg4A;
    }

    /**
     * Writes "-1" back into the field when it is null or empty. Later reads and serialization then
     * see "-1" rather than the empty value.
     */
    public String getWalkingDistance() {
        if(TextUtils.isEmpty(walkingDistance)){
            walkingDistance = "-1";
        }
        return walkingDistance;
    }

    public void setWalkingDistance(String walkingDistance) {
        this.walkingDistance = walkingDistance;
    }
}
