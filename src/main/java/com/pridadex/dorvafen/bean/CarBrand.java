/*
 * Holds a car type's image, name and url as three texts, each null when not filled, with no
 * setters.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class CarBrand implements Serializable {
    private String carTypeImg;
    private String carTypeName;
    private String carTypeUrl;

    public String getCarTypeImg() {
        return carTypeImg;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarTypeUrl() {
        return carTypeUrl;
    }
}
