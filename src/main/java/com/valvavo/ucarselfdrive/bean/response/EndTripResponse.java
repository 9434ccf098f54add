/*
 * Holds the reply for returning a car and ending a trip. It carries the trip, coupon, delivery and
 * pickup amounts, the final amount, and the day, night and special-date pricing parameters behind
 * them. It inherits the shared response fields from BaseResponse and adds only private fields with
 * matching getters and setters, with no logic of its own. Amounts are kept as int, double or
 * String depending on the field, so callers must convert each one on its own terms.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * <p>还车，结束行程，计算实际、最终金额</p>
 */
public class EndTripResponse extends BaseResponse{

    /*数据项	名称	说明*/
    private int coupon_price;//	优惠券所抵扣金额	单位 ： 分
    /**
     * Whole-fen amounts are ints, so a field that was never set reads as 0 rather than null; a
     * value of 1250 here means 12.50 yuan.
     */
    private int self_pick_car_price;//	上门取车费用	单位 ： 分
    /**
     * Unit rates are held as text, so they must be parsed before any arithmetic, and a null or
     * non-numeric value will throw when parsed.
     */
    private String self_pick_car_km_price;//	上门取车公里费单价	单位 ： 分
    /**
     * Interval lengths are text minute counts such as "30", so they need parsing before they are
     * combined with the matching per-segment price.
     */
    private String self_pick_car_minutes_interval;//	上门取车单段时间	单位 ： 分钟
    private String self_pick_car_minutes_price;//	上门取车时间段单价	单位 ： 分
    /**
     * Trip cost before the final figure; final_price is a separate field, and this class never
     * derives one from the other.
     */
    private int total_price;//	行程费用	单位 ： 分
    /**
     * The day and night package amounts are doubles even though their unit is whole fen, so a
     * value such as 1500.0 still prints with a decimal part unless it is formatted.
     */
    private double self_day_price;//	早间包天费用	单位 ： 分
    private String self_send_car_minutes_price;//	上门送车时间段费用	单位 ： 分
    /**
     * Clock times are plain HH:mm strings such as "08:30"; comparing two of them as strings gives
     * the right order only while both keep the two-digit form.
     */
    private String self_night_end_time;//	早间包天结束时间	HH:mm
    /**
     * A null or empty value here cannot be parsed as a minute count, so guard it before use.
     */
    private String self_day_minutes_interval;//	长时租用时间段	单位 ： 分钟
    private String self_night_km_price;//	晚间包天公里费单价	单位 ： 分
    private String self_send_car_km_price;//	上门送车公里费单价	单位 ： 分
    private String self_special_end_time;//	特殊日期结束时间	HH:mm
    private String self_night_minutes_price;// 晚间包天时间段费用	单位 ： 分
    private String self_day_minutes_price;//	长时租用时间段单价	单位 ： 分
    private int self_send_car_price;//	上门送车费用	单位 ： 分
    private double self_night_price;//	晚间包天费用	单位 ： 分
    private String self_special_start_time;//	特殊日期开始时间	HH:mm
    /**
     * The final amount as delivered; nothing in this class recomputes it from the coupon or fee
     * fields.
     */
    private int final_price;//	最终费用	单位 ： 分
    private String self_night_premium;//	晚间包天溢价	单位 ： 分
    /**
     * Caps and the minimum expense are text in fen, so compare them only after parsing: as
     * strings, "900" would rank above "1200".
     */
    private String max_night_cost;//	晚间包天最高限额（消费）	单位 ： 分
    private String self_lowest_expense;//	自驾最低消费	单位 ： 分
    private String self_night_minutes_interval;//	晚间包天时间段	单位 ： 分钟
    private String self_special_discount;//	特殊日期折扣	单位 ： 分
    private String self_send_car_minutes_interval;//	上门送车单段时间	单位 ： 分钟
    private String self_night_start_time;//	早间包天开始时间	HH:mm
    private String max_day_cost;//	早间包天最高限额（消费）	单位 ： 分
    private String self_day_km_price;//	长时租用公里费单价	单位 ： 分


    /**
     * Setters store values unchanged and without validation, so a negative or malformed amount
     * passes through as given.
     */
    public void setSelf_night_km_price(String self_night_km_price) {
        this.self_night_km_price = self_night_km_price;
    }

    public void setSelf_special_end_time(String self_special_end_time) {
        this.self_special_end_time = self_special_end_time;
    }

    public void setSelf_night_minutes_price(String self_night_minutes_price) {
        this.self_night_minutes_price = self_night_minutes_price;
    }

    public void setSelf_pick_car_minutes_interval(String self_pick_car_minutes_interval) {
        this.self_pick_car_minutes_interval = self_pick_car_minutes_interval;
    }

    public void setSelf_pick_car_minutes_price(String self_pick_car_minutes_price) {
        this.self_pick_car_minutes_price = self_pick_car_minutes_price;
    }


    public void setSelf_day_minutes_interval(String self_day_minutes_interval) {
        this.self_day_minutes_interval = self_day_minutes_interval;
    }

    public void setSelf_day_minutes_price(String self_day_minutes_price) {
        this.self_day_minutes_price = self_day_minutes_price;
    }


    public void setSelf_night_price(double self_night_price) {
        this.self_night_price = self_night_price;
    }

    public void setSelf_special_start_time(String self_special_start_time) {
        this.self_special_start_time = self_special_start_time;
    }

    public void setFinal_price(int final_price) {
        this.final_price = final_price;
    }


    public void setSelf_night_premium(String self_night_premium) {
        this.self_night_premium = self_night_premium;
    }

    public void setCoupon_price(int coupon_price) {
        this.coupon_price = coupon_price;
    }

    public void setMax_night_cost(String max_night_cost) {
        this.max_night_cost = max_night_cost;
    }

    public void setSelf_lowest_expense(String self_lowest_expense) {
        this.self_lowest_expense = self_lowest_expense;
    }

    public void setSelf_night_minutes_interval(String self_night_minutes_interval) {
        this.self_night_minutes_interval = self_night_minutes_interval;
    }

    public void setSelf_special_discount(String self_special_discount) {
        this.self_special_discount = self_special_discount;
    }

    public void setTotal_price(int total_price) {
        this.total_price = total_price;
    }

    public void setSelf_send_car_km_price(String self_send_car_km_price) {
        this.self_send_car_km_price = self_send_car_km_price;
    }

    public void setSelf_send_car_price(int self_send_car_price) {
        this.self_send_car_price = self_send_car_price;
    }

    public void setSelf_day_km_price(String self_day_km_price) {
        this.self_day_km_price = self_day_km_price;
    }

    public void setSelf_night_start_time(String self_night_start_time) {
        this.self_night_start_time = self_night_start_time;
    }

    public void setSelf_day_price(double self_day_price) {
        this.self_day_price = self_day_price;
    }

    public void setSelf_night_end_time(String self_night_end_time) {
        this.self_night_end_time = self_night_end_time;
    }

    public void setSelf_send_car_minutes_interval(String self_send_car_minutes_interval) {
        this.self_send_car_minutes_interval = self_send_car_minutes_interval;
    }

    public void setSelf_send_car_minutes_price(String self_send_car_minutes_price) {
        this.self_send_car_minutes_price = self_send_car_minutes_price;
    }

    public void setMax_day_cost(String max_day_cost) {
        this.max_day_cost = max_day_cost;
    }

    public void setSelf_pick_car_price(int self_pick_car_price) {
        this.self_pick_car_price = self_pick_car_price;
    }

    public void setSelf_pick_car_km_price(String self_pick_car_km_price) {
        this.self_pick_car_km_price = self_pick_car_km_price;
    }

    /**
     * Getters return the stored value directly; String fields return null when never set, while
     * int and double fields return 0.
     */
    public String getSelf_night_km_price() {
        return self_night_km_price;
    }

    public String getSelf_special_end_time() {
        return self_special_end_time;
    }

    public String getSelf_night_minutes_price() {
        return self_night_minutes_price;
    }

    public String getSelf_pick_car_minutes_interval() {
        return self_pick_car_minutes_interval;
    }

    public String getSelf_pick_car_minutes_price() {
        return self_pick_car_minutes_price;
    }


    public String getSelf_day_minutes_interval() {
        return self_day_minutes_interval;
    }

    public String getSelf_day_minutes_price() {
        return self_day_minutes_price;
    }


    public double getSelf_night_price() {
        return self_night_price;
    }

    public String getSelf_special_start_time() {
        return self_special_start_time;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from a genuine zero charge.
     */
    public int getFinal_price() {
        return final_price;
    }


    public String getSelf_night_premium() {
        return self_night_premium;
    }

    public int getCoupon_price() {
        return coupon_price;
    }

    public String getMax_night_cost() {
        return max_night_cost;
    }

    public String getSelf_lowest_expense() {
        return self_lowest_expense;
    }

    public String getSelf_night_minutes_interval() {
        return self_night_minutes_interval;
    }

    public String getSelf_special_discount() {
        return self_special_discount;
    }

    public int getTotal_price() {
        return total_price;
    }

    public String getSelf_send_car_km_price() {
        return self_send_car_km_price;
    }

    public int getSelf_send_car_price() {
        return self_send_car_price;
    }

    public String getSelf_day_km_price() {
        return self_day_km_price;
    }

    public String getSelf_night_start_time() {
        return self_night_start_time;
    }

    public double getSelf_day_price() {
        return self_day_price;
    }

    public String getSelf_night_end_time() {
        return self_night_end_time;
    }

    public String getSelf_send_car_minutes_interval() {
        return self_send_car_minutes_interval;
    }

    public String getSelf_send_car_minutes_price() {
        return self_send_car_minutes_price;
    }

    public String getMax_day_cost() {
        return max_day_cost;
    }

    public int getSelf_pick_car_price() {
        return self_pick_car_price;
    }

    public String getSelf_pick_car_km_price() {
        return self_pick_car_km_price;
    }

}
