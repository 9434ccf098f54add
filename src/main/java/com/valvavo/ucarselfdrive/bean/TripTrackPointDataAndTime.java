/*
 * Two public strings, data and time; unlike most beans here, it is not Serializable.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * 轨迹点信息窗显示的日期与时间
 */
public class TripTrackPointDataAndTime {
    public String data;
    public String time;

    public String getData() {
        return data;
    }

    public String getTime() {
        return time;
    }
}
