/*
 * Holds a car type id with a list of dated money entries, each entry a nested pair of Strings.
 * There are only getters, so nothing in these classes assigns the fields.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class ShortRentPriceBean implements Serializable {
    private List<ShortOrderDateVo> shortOrderDateVoList;
    private int carTypeId;

    public List<ShortOrderDateVo> getShortOrderDateVoList() {
        return shortOrderDateVoList;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public static class ShortOrderDateVo implements Serializable {
        private String money;
        private String date;

        public String getMoney() {
            return money;
        }

        public String getDate() {
            return date;
        }
    }
}
