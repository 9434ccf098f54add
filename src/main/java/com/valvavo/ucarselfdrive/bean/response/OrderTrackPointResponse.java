/*
 * Carries the track points of an order and converts them into a list of map LatLng positions.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.OrderTrackPointInfo;

import java.util.ArrayList;

public class OrderTrackPointResponse extends BaseResponse {


    public ArrayList<OrderTrackPointInfo> data;

    public ArrayList<OrderTrackPointInfo> getData() {
        return data;
    }

    /**
     * Builds a new list on each call, keeping the order of data, with one position per entry taken
     * from its getLatLng; a null data yields an empty list.
     */
    public  ArrayList<LatLng> getLatLngs(){
        ArrayList<LatLng> latLngs=new ArrayList<LatLng>();
        if(data!=null)
        {
            for(OrderTrackPointInfo entry:data)
            {
                latLngs.add(entry.getLatLng());
            }
        }
        return latLngs;
    }
}
