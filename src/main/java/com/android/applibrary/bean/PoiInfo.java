/*
 * Describes one map place for the app's own lists, and converts AMap search results (PoiItem) into
 * that form one at a time or for a whole list. Converted items get a fixed poiType and are marked
 * as not favourite; callers can change both later through setters.
 */
package com.android.applibrary.bean;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 地点info
 */
public class PoiInfo {

    public String poiId;
    //地址类型
    public int poiType;
    //标题
    public String poiTitle;

    //地址描述
    public String poiAddress;
    //地点坐标
    public double poiLat;
    public double poiLon;
    // 是否是收藏的地点
    public int poiFavorite;

    public PoiInfo(){

    }

    public PoiInfo(String poiId,int poiType,String poiTitle,String poiAddress,double poiLat , double poiLon , int poiFavorite){
        this.poiId = poiId;
        this.poiType = poiType;
        this.poiTitle = poiTitle;
        this.poiAddress = poiAddress;
        this.poiLat = poiLat;
        this.poiLon = poiLon;
        this.poiFavorite = poiFavorite;
    }

    /**
     * Maps id, title, the snippet as the address, and the point's latitude and longitude; poiType
     * is set to 1 and poiFavorite to 0. A null item or a null LatLonPoint throws a
     * NullPointerException.
     */
    public static PoiInfo transPoiInfo(PoiItem item){
        PoiInfo poiInfo = new PoiInfo(item.getPoiId(),1,item.getTitle(),item.getSnippet(),item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude() , 0);
        return poiInfo;
    }

    /**
     * Returns a new list in the same order as items, one entry per item; an empty input gives an
     * empty list and a null input throws.
     */
    public static ArrayList<PoiInfo> transPoisInfo(ArrayList<PoiItem> items){
        ArrayList<PoiInfo> result = new ArrayList<>();
        for(PoiItem item : items){
            result.add(transPoiInfo(item));
        }
        return result;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public double getPoiLat() {
        return poiLat;
    }

    public double getPoiLon() {
        return poiLon;
    }

    public int getPoiFavorite() {
        return poiFavorite;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public void setPoiLat(double poiLat) {
        this.poiLat = poiLat;
    }

    public void setPoiLon(double poiLon) {
        this.poiLon = poiLon;
    }

    public void setPoiFavorite(int poiFavorite) {
        this.poiFavorite = poiFavorite;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
