/*
 * Adds a list of City as data to the common reply fields.
 */
package com.android.applibrary.bean;

import java.util.ArrayList;

public class CityResponse extends BaseResponse {
    public ArrayList<City> data;

    public ArrayList<City> getData() {
        return data;
    }
}
