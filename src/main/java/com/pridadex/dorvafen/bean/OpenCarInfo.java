/*
 * The outer class has no members of its own. It only scopes the nested carType class, a holder of
 * four read-only strings.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class OpenCarInfo implements Serializable {

    public static class carType implements Serializable {
        private String carTypeName;
        /**
         * The seat count is a String here, whereas ShortOrderCarInfo keeps carSeatNum as an int.
         */
        private String carSeatNum;
        private String carTypeUrl;
        private String carTypeImg;

        public String getCarTypeName() {
            return carTypeName;
        }

        public String getCarSeatNum() {
            return carSeatNum;
        }

        public String getCarTypeUrl() {
            return carTypeUrl;
        }

        public String getCarTypeImg() {
            return carTypeImg;
        }
    }
}
