package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InvoiceTripBean implements Serializable {
    private String orderNo;
    private DataJson dataJson;

    public String getOrderNo() {
        return orderNo;
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    public static class DataJson implements Serializable {
        private long id;

        public long getId() {
            return id;
        }
    }
}
