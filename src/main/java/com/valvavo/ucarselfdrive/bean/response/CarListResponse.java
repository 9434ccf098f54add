/*
 * Response pairing an ArrayList of Car in data with a time String. Both are public, and each has a
 * getter but no setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Car;

import java.util.ArrayList;

public class CarListResponse extends BaseResponse {
    public ArrayList<Car> data;
    /**
     * Held as text, so it is not parsed or checked here.
     */
    public String time;

    public ArrayList<Car> getData() {
        return data;
    }

    public String getTime() {
        return time;
    }
}
