/*
 * Request parameters carrying a rail point id in car_id, with a setter but no getter.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 获取选择预约网点车辆台数
 */
public class BookedCarInfoRequest extends BaseRequestParams{

    public String car_id;//		网点id

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }
}
