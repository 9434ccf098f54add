/*
 * Holds the cost breakdown of one order as plain string fields: standard time and distance
 * allowances, overage charges, night, parking and bridge fees, totals, and validity flags. It
 * contains no calculation or validation. Every member is a setter or getter that stores or returns
 * one field unchanged, so any arithmetic on these amounts must parse them first.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * Does not implement Serializable, unlike Order, so writing an instance with Java object
 * serialization throws NotSerializableException.
 */
public class OrderCostInfo {

    /**
     * No field has a default value, so every value read back is null until its setter runs.
     */
    private String addTime;//添加时间
    private String begin_time;//开始时间
    private String bridge_price;//高速费
    private String foot_price;//超过里程需支付费用
    private String id;
    private String info;//费用详情
    /**
     * Stored as the raw "0"/"1" string; no accessor turns it into a boolean, so callers must
     * compare strings themselves.
     */
    private String is_delete;// 订单是否无效，0：有效，1：无效
    /**
     * Like is_delete, this flag is kept as text, so its "1"/"0" meaning is left entirely to the
     * reader.
     */
    private String km_mx_price;//1:是否超标，0：没有超过
    private String km_price;//超出公里费用
    private String max_km;//最大公里数
    private String max_price_km;//最大公里超出费用
    private String more_km;//里程费用详情
    private String night_price;//夜间费用
    private String order_id;//订单id
    private String parking_price;//停车费用
    /**
     * All money amounts are strings, so summing price with the overage and fee fields requires
     * parsing each one. A null or non-numeric value will fail at that parse step, not here.
     */
    private String price;//计费标准费用
    private String standard_foot_km;//超出标准时长
    private String standard_rent_km;//标准公里
    private String standard_rent_m;//标准时长
    private String time_price;//超出时长费用
    /**
     * total_km and total_minute are the actual figures to set against standard_rent_km and
     * standard_rent_m; this class does no such comparison itself.
     */
    private String total_km;//总公里数
    private String total_minute;//行驶时长

    /**
     * Setters are grouped here ahead of the getters and in no particular field order; each assigns
     * its argument directly without trimming or checking.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setMax_price_km(String max_price_km) {
        this.max_price_km = max_price_km;
    }

    public void setTotal_minute(String total_minute) {
        this.total_minute = total_minute;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setMore_km(String more_km) {
        this.more_km = more_km;
    }

    public void setTotal_km(String total_km) {
        this.total_km = total_km;
    }

    public void setKm_price(String km_price) {
        this.km_price = km_price;
    }

    public void setBridge_price(String bridge_price) {
        this.bridge_price = bridge_price;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public void setMax_km(String max_km) {
        this.max_km = max_km;
    }

    public void setNight_price(String night_price) {
        this.night_price = night_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStandard_rent_m(String standard_rent_m) {
        this.standard_rent_m = standard_rent_m;
    }

    public void setFoot_price(String foot_price) {
        this.foot_price = foot_price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKm_mx_price(String km_mx_price) {
        this.km_mx_price = km_mx_price;
    }

    public void setTime_price(String time_price) {
        this.time_price = time_price;
    }

    public void setStandard_foot_km(String standard_foot_km) {
        this.standard_foot_km = standard_foot_km;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setStandard_rent_km(String standard_rent_km) {
        this.standard_rent_km = standard_rent_km;
    }

    public void setParking_price(String parking_price) {
        this.parking_price = parking_price;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    /**
     * Getters follow the same snake_case names as the fields, so renaming a field also means
     * renaming its accessor pair wherever it is used.
     */
    public String getAddTime() {
        return addTime;
    }

    public String getMax_price_km() {
        return max_price_km;
    }

    public String getTotal_minute() {
        return total_minute;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getMore_km() {
        return more_km;
    }

    public String getTotal_km() {
        return total_km;
    }

    public String getKm_price() {
        return km_price;
    }

    public String getBridge_price() {
        return bridge_price;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public String getMax_km() {
        return max_km;
    }

    public String getNight_price() {
        return night_price;
    }

    public String getPrice() {
        return price;
    }

    public String getStandard_rent_m() {
        return standard_rent_m;
    }

    public String getFoot_price() {
        return foot_price;
    }

    public String getId() {
        return id;
    }

    public String getKm_mx_price() {
        return km_mx_price;
    }

    public String getTime_price() {
        return time_price;
    }

    public String getStandard_foot_km() {
        return standard_foot_km;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getStandard_rent_km() {
        return standard_rent_km;
    }

    public String getParking_price() {
        return parking_price;
    }

    /**
     * Returns the detail text as stored; no formatting is applied, unlike Order.getSafePrice.
     */
    public String getInfo() {
        return info;
    }

}
