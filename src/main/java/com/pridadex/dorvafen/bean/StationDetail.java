/*
 * Holds one station's details as a mutable bean whose getters and setters only store and return
 * values as given, with no checks or conversion. toString prints a subset of the fields for
 * logging. Primitive fields read 0 until set, and object fields (city, the car list, outPrice and
 * the strings) read null. Flags and codes keep their wire form, some as int and some as String, so
 * callers must compare against the matching type. Because the class is Serializable, any non-null
 * CityBean and Car objects it holds must also be serializable when an instance is written out.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 此类描述的是: 描述网点信息
 */
public class StationDetail implements Serializable {


    /**
     * carNum : 1 车数量
     * carTypeCode : 0 车品牌
     * chargeNum : 0 充电桩数量
     * city : {"address":"[{\"type\":\"国家\",\"name\":\"中国\"},{\"type\":\"省\",\"name\":\"广西壮族自治区\"},{\"type\":\"市\",\"name\":\"南宁\"},{\"type\":\"区/县\",\"name\":\"兴宁区\"}]","version":"1.1","cityCode":"467234831728698112","level":3,"centerGps":"{\"latitude\":108.42986,\"longitude\":22.865553}","name":"兴宁区","index":24,"path":"/467234672827908096/467234799258112000/467234831728698112/"}
     * explainType : 0 免费里程类型,0无里程收费，1限时免费里程，2不限时免费里程
     * img : 图片地址
     * isOrder : 0 是否可提前预定车
     * isPickupCar : 0 是否可以在网点取车
     * isRedPackage : 0 是否享受红包,1享受，0不享受
     * isReturnCar : 0 是否可以在网点还车
     * maxOverStopNum : 0 （超时）最大允许滞车数量
     * memo : 桥
     * name : 兴宁
     * opeCarInfoList  车辆类型集合
     * 《动态车辆信息表》
     *      world_Like : 0  心愿数
     *      state : 状态
     *      stage : 阶段
     *      orderNum:订单数
     *      id :2操作车辆主键
     *      car_Plate_Code 车牌号码
     *      change_Degree : 2 充电程度
     *      Kilometre : 0 公里数
     * orderParkingNum : 0 预定停车位数量
     * outPrice : 0 超时费用
     * parkingSpaceInUseNum : 20 正在使用的车位数量
     * parkingSpaceNum : 396
     * promptInfo : 测试网点开业开业开业开业，欢迎入住，欢迎入住，欢迎入住欢迎入住欢迎入住欢迎入住
     * railAddress :  地址
     * railGps : 109.451351,24.495331 经纬度
     * stationId : 476812936462827520
     * status : 02 审批状态，01待审批，02已审批，03审批失败
     * type : 1 0:代泊点 1:网点 2:町点
     */

    private int carNum;
    private int carTypeCode;
    private int chargeNum;
    private CityBean city;
    /**
     * A String, unlike the int codes beside it, so test it with "1".equals(explainType) rather
     * than ==; that form also returns false instead of throwing when the field is null.
     */
    private String explainType;//免费里程类型:0无里程收费，1限时免费里程，2不限时免费里程
    private String img;
    /**
     * The is* flags are ints, not booleans: per the sample, 1 means yes and 0 means no. An unset
     * field also reads 0, so a missing value looks the same as no.
     */
    private int isOrder;
    private int isPickupCar;
    private int isRedPackage;
    private int isReturnCar;
    private int maxOverStopNum;
    private String memo;
    private String name;
    /**
     * getOpeCarInfoList returns this same list, not a copy, so changes made through it alter the
     * bean. It is null until set, so check before iterating.
     */
    private ArrayList<Car> opeCarInfoList;
    private int orderParkingNum;
    /**
     * Null until set. Compare it with compareTo rather than equals, because BigDecimal.equals also
     * weighs scale, so 0 and 0.00 are not equal.
     */
    private BigDecimal outPrice;
    /**
     * Stored independently of parkingSpaceNum; neither setter bounds one count by the other. The
     * sample has 20 spaces in use out of 396.
     */
    private int parkingSpaceInUseNum;
    private int parkingSpaceNum;
    private String promptInfo;
    private String railAddress;
    /**
     * Both coordinates share one comma-separated string, as in the sample, so callers split on the
     * comma and parse each part; malformed text only shows up at that point.
     */
    private String railGps;
    /**
     * A long, because ids such as 476812936462827520 exceed the int limit of about 2.1 billion.
     */
    private long stationId;
    /**
     * Compared as text, so the leading zero matters: "02".equals(status) matches the sample value,
     * but "2" would not.
     */
    private String status;
    private int type;

    public int getCarNum() {
        return carNum;
    }

    public int getCarTypeCode() {
        return carTypeCode;
    }

    public int getChargeNum() {
        return chargeNum;
    }

    public CityBean getCity() {
        return city;
    }

    public String getExplainType() {
        return explainType;
    }

    public String getImg() {
        return img;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public int getIsPickupCar() {
        return isPickupCar;
    }

    public int getIsRedPackage() {
        return isRedPackage;
    }

    public int getIsReturnCar() {
        return isReturnCar;
    }

    public int getMaxOverStopNum() {
        return maxOverStopNum;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Car> getOpeCarInfoList() {
        return opeCarInfoList;
    }

    public int getOrderParkingNum() {
        return orderParkingNum;
    }

    public BigDecimal getOutPrice() {
        return outPrice;
    }

    public int getParkingSpaceInUseNum() {
        return parkingSpaceInUseNum;
    }

    public int getParkingSpaceNum() {
        return parkingSpaceNum;
    }

    public String getPromptInfo() {
        return promptInfo;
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

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public void setCarTypeCode(int carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public void setChargeNum(int chargeNum) {
        this.chargeNum = chargeNum;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public void setExplainType(String explainType) {
        this.explainType = explainType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public void setIsPickupCar(int isPickupCar) {
        this.isPickupCar = isPickupCar;
    }

    public void setIsRedPackage(int isRedPackage) {
        this.isRedPackage = isRedPackage;
    }

    public void setIsReturnCar(int isReturnCar) {
        this.isReturnCar = isReturnCar;
    }

    public void setMaxOverStopNum(int maxOverStopNum) {
        this.maxOverStopNum = maxOverStopNum;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpeCarInfoList(ArrayList<Car> opeCarInfoList) {
        this.opeCarInfoList = opeCarInfoList;
    }

    public void setOrderParkingNum(int orderParkingNum) {
        this.orderParkingNum = orderParkingNum;
    }

    public void setOutPrice(BigDecimal outPrice) {
        this.outPrice = outPrice;
    }

    public void setParkingSpaceInUseNum(int parkingSpaceInUseNum) {
        this.parkingSpaceInUseNum = parkingSpaceInUseNum;
    }

    public void setParkingSpaceNum(int parkingSpaceNum) {
        this.parkingSpaceNum = parkingSpaceNum;
    }

    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }

    public void setRailAddress(String railAddress) {
        this.railAddress = railAddress;
    }

    public void setRailGps(String railGps) {
        this.railGps = railGps;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists 17 of the 24 fields. carNum, explainType, isPickupCar, isReturnCar, maxOverStopNum,
     * memo and outPrice never appear in the output. Null strings print as 'null' inside the
     * quotes, and city and the car list print through their own toString.
     */
    @Override
    public String toString() {
        return "StationDetail{" +
                "stationId=" + stationId +
                ", name='" + name + '\'' +
                ", parkingSpaceNum=" + parkingSpaceNum +
                ", type=" + type +
                ", opeCarInfoList=" + opeCarInfoList +
                ", parkingSpaceInUseNum=" + parkingSpaceInUseNum +
                ", isRedPackage=" + isRedPackage +
                ", img='" + img + '\'' +
                ", railAddress='" + railAddress + '\'' +
                ", railGps='" + railGps + '\'' +
                ", chargeNum=" + chargeNum +
                ", status='" + status + '\'' +
                ", orderParkingNum=" + orderParkingNum +
                ", isOrder=" + isOrder +
                ", city=" + city +
                ", carTypeCode=" + carTypeCode +
                ", promptInfo='" + promptInfo + '\'' +
                '}';
    }
}
