/*
 * Carries the state of a car in use (position, time used, range, battery, order status and price)
 * plus fields p1 to p9, which hold the start and end time parts and the overage data. The derived
 * getters turn these into display strings. p1 and p2 become day and weekday-time text, p3, p4, p5
 * and p7 fall back to "" when empty, and p6 is read as a flag. p8 and p9 are parsed as numbers and
 * formatted through DistanceUtils and DateUtils. The raw p getters skip those fallbacks and return
 * the stored values as they are.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.DistanceUtils;
import com.android.applibrary.utils.StringUtils;

import java.util.List;

public class UserCarInfo {
    private String driverDistance;// 用车过程中司机距离用户多远
    private String longitude;// 车位经度
    private String latitude;// 车位维度
    private String usedTime;// 用车时间
    private String mileage; //续航里程
    private String powerPercent;  //电池电量
    private String orderStatus; // 订单状态
    private String price;

    /**
     * 开始时间的各个部分
     * 0 年
     * 1 月
     * 2 日
     * 3 时
     * 4 分
     * 6 周几
     */
    private List<String> p1;

    /**
     * p2 uses the same seven-slot layout as p1, and the end-time getters apply the same size and
     * emptiness checks to it.
     */
    private List<String> p2; //结束时间的各个部分
    private String p3; //活动总时长
    private String p4; //限制行驶里程
    private String p5; //超额费用
    private String p6; //是否有超额费用的标志 1表示有超额费用
    private String p7; //订单类型 如果这个取空 就不显示
    private String p8; //超出里程的米数
    private String p9; //超出时间的毫秒数
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDriverDistance() {
        return driverDistance;
    }

    public void setDriverDistance(String driverDistance) {
        this.driverDistance = driverDistance;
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

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPowerPercent() {
        return powerPercent;
    }

    public void setPowerPercent(String powerPercent) {
        this.powerPercent = powerPercent;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Needs p1 to have exactly seven entries with index 1 and index 2 non-empty, and returns ""
     * otherwise. A list of any other length, even a longer one, yields "". The result joins index
     * 1, 月, index 2 and 日.
     */
    public String getStartDay() {
        if (p1 != null && p1.size() == 7 && !StringUtils.isEmpty(p1.get(1))
                && !StringUtils.isEmpty(p1.get(2))) {
            return p1.get(1) + "月" + p1.get(2) + "日";
        }
        return "";
    }

    public String getEndDay() {
        if (p2 != null && p2.size() == 7 && !StringUtils.isEmpty(p2.get(1))
                && !StringUtils.isEmpty(p2.get(2))) {
            return p2.get(1) + "月" + p2.get(2) + "日";
        }
        return "";
    }

    /**
     * Needs seven entries with indexes 6, 3 and 4 non-empty. For example, "周二", "09" and "30" give
     * "周二 09:30". Indexes 0 and 5 are never read, and values are joined as given, so an hour
     * stored as "9" is not padded.
     */
    public String getStartWeekTime() {
        if (p1 != null && p1.size() == 7 && !StringUtils.isEmpty(p1.get(6))
                && !StringUtils.isEmpty(p1.get(3)) && !StringUtils.isEmpty(p1.get(4))) {
            return p1.get(6) + " " + p1.get(3) + ":" + p1.get(4);
        }
        return "";
    }


    public String getEndWeekTime() {
        if (p2 != null && p2.size() == 7 && !StringUtils.isEmpty(p2.get(6))
                && !StringUtils.isEmpty(p2.get(3)) && !StringUtils.isEmpty(p2.get(4))) {
            return p2.get(6) + " " + p2.get(3) + ":" + p2.get(4);
        }
        return "";
    }


    /**
     * Maps a null or empty p3 to "", so callers always get a non-null string.
     */
    public String getActivityTotalTime() {
        return !StringUtils.isEmpty(p3) ? p3 : "";
    }

    //限行里程
    public String getLimtedDriveDistance() {
        return !StringUtils.isEmpty(p4) ? p4 : "";
    }

    // 超额费用
    public String getOverCostMoney() {
        return !StringUtils.isEmpty(p5) ? p5 : "";
    }

    /**
     * True only when p6 is exactly "1"; "0", null or any other value means there is no overage.
     */
    public boolean hasOverCostMoney() { //是否有超额费用
        return !StringUtils.isEmpty(p6) && "1".equals(p6);
    }

    // 订单类型
    public String getOrderType() {
        return !StringUtils.isEmpty(p7) ? p7 : "";
    }


    /**
     * An empty or null p8 gives "". Otherwise p8 is parsed twice, once for the value and once for
     * the unit, and the two results are concatenated. A p8 that is not numeric or is outside int
     * range throws NumberFormatException.
     */
    public String getOverDriverDistance() { //超出多远的距离
        return !StringUtils.isEmpty(p8) ?
                DistanceUtils.getDistanceValue(Integer.valueOf(p8))
                        + DistanceUtils.getDistanceUnit(Integer.valueOf(p8)) : "";
    }

    /**
     * p9 is in milliseconds and is divided by 1000 with integer division before formatting, so
     * "90500" becomes "90" seconds and the remaining 500 ms are dropped. A non-numeric p9 throws
     * NumberFormatException, and an empty one gives "".
     */
    public String getOverDriverTime() { //超出多少时间
        return !StringUtils.isEmpty(p9) ?
                DateUtils.formatDuration(String.valueOf(Long.parseLong(p9)/1000L)) : "";
    }

    /**
     * Returns p7 as stored, possibly null, whereas getOrderType maps an empty value to "".
     */
    public String getP7() {
        return p7;
    }

    public void setP7(String p7) {
        this.p7 = p7;
    }

    public String getP6() {
        return p6;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

    public String getP5() {
        return p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public List<String> getP2() {
        return p2;
    }

    public void setP2(List<String> p2) {
        this.p2 = p2;
    }

    public List<String> getP1() {
        return p1;
    }

    public void setP1(List<String> p1) {
        this.p1 = p1;
    }
}
