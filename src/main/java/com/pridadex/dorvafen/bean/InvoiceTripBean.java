/*
 * One trip record for invoicing: order number, amount and price as BigDecimal, a use time, the
 * take and return station names, an order type message, and a nested DataJson holding an id, an
 * order number and an int type.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class InvoiceTripBean implements Serializable {
    private String orderNo;
    /**
     * orderNo appears both here and inside DataJson. The two are separate fields, each filled on
     * its own, and nothing keeps them equal.
     */
    private DataJson dataJson;
    private BigDecimal amount;
    private BigDecimal price;
    private String userTime;
    private String takeStationName;
    private String realReturnStationName;
    private String orderTypeMsg;

    public String getOrderNo() {
        return orderNo;
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getUserTime() {
        return userTime;
    }

    public String getTakeStationName() {
        return takeStationName;
    }

    public String getRealReturnStationName() {
        return realReturnStationName;
    }

    public String getOrderTypeMsg() {
        return orderTypeMsg;
    }

    /**
     * Serializable so Java serialization of the outer bean works when dataJson is set.
     */
    public static class DataJson implements Serializable {
        private long id;
        private String orderNo;
        private int type;

        public long getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getType() {
            return type;
        }
    }
}
