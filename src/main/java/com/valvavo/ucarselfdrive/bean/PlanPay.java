/*
 * Holds one payment plan entry: a price with an order start and end time, all kept as strings and
 * stored and returned without conversion.
 */
package com.valvavo.ucarselfdrive.bean;

public class PlanPay {
    private String order_start_time;
    private String price;
    private String order_end_time;

    public void setOrder_start_time(String order_start_time) {
        this.order_start_time = order_start_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOrder_end_time(String order_end_time) {
        this.order_end_time = order_end_time;
    }

    public String getOrder_start_time() {
        return order_start_time;
    }

    public String getPrice() {
        return price;
    }

    public String getOrder_end_time() {
        return order_end_time;
    }
}
