package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class OpenCarInfo implements Serializable {

    public static class carType implements Serializable {
        private String carTypeName;
        private String carSeatNum;

        public String getCarTypeName() {
            return carTypeName;
        }

        public String getCarSeatNum() {
            return carSeatNum;
        }
    }
}
