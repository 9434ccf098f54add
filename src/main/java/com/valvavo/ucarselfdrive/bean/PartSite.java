/*
 * Holds one parking site: string coordinates, status and space counts, plus display fields the app
 * sets later. Most members are plain accessors. The derived members read string codes:
 * getStationArea splits returnCarArea into a list, isLimit and isPublic read type, and the two
 * isOnlyShow methods read showType. updataInfo refreshes an existing instance in place from a
 * newer copy and keeps its id and UI-side fields, so any list holding this object sees the new
 * values without the object being replaced.
 */
package com.valvavo.ucarselfdrive.bean;

import android.text.TextUtils;

import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PartSite implements Serializable {
    private String latitude;//纬度坐标
    private String longitude;//经度坐标
    private String name;
    private String id;// 网点编号
    private String status; // 状态 0 营业、 1未营业
    private String railAddress;  //网点地址
    private String railGps;    //网点gps
    /**
     * drivingDistance is a string, while distance further down is a separate int; this class never
     * converts between the two.
     */
    private String drivingDistance; //车 网点 距离 米
    private String parkingSpaceNum; //总车位数
    private String parkingSpaceInUseNum;  //在用车位数
    private String parkingSpaceSurplusNum; //剩下车位数

    private boolean canUse; //营业时间内
    /**
     * Starts false and changes only through setHasBooked; updataInfo does not touch it, so the
     * booked mark survives a refresh.
     */
    private boolean hasBooked = false; // 是否已经被预约了.
    private StationArea stationArea; //车辆网点还车区域

    private String returnCarArea; //还车区域

    private int partInfoNumberViewWidth = 0; //停车位面板的宽带 会更改 默认为0也就是大于宽带;
    private int distance;

    private String showType; // 用于控制显示，0只显示区域 1只显示网点及网点名字
    /**
     * type defaults to "0", so a site that is never given a type reports false from both isLimit
     * and isPublic.
     */
    private String type = "0";  // 网点类型，"2"表示限行网点，"3"表示公共网点

    public String getRailAddress() {
        return railAddress;
    }

    public void setRailAddress(String railAddress) {
        this.railAddress = railAddress;
    }

    public String getDrivingDistance() {
        return drivingDistance;
    }

    public void setDrivingDistance(String drivingDistance) {
        this.drivingDistance = drivingDistance;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getRailGps() {
        return railGps;
    }

    public void setRailGps(String railGps) {
        this.railGps = railGps;
    }

    public String getReturnCarArea() {
        return returnCarArea;
    }

    /**
     * Builds a new StationArea from returnCarArea on every call; the stationArea field is not read
     * here. For example, "a,b,c" gives the list [a, b, c], and "a,b," gives [a, b] because split
     * drops trailing empty strings, while "a,,b" keeps an empty middle entry. A null or empty
     * returnCarArea returns a StationArea whose list was never set.
     */
    public StationArea getStationArea() {
        StationArea stationArea = new StationArea();
        ArrayList<String> returncararea = new ArrayList<>();
        if (!TextUtils.isEmpty(returnCarArea)) {
            String[] areas = returnCarArea.split(",");
            for (String area : areas) {
                returncararea.add(area);
            }
            stationArea.setReturncararea(returncararea);
        }
        return stationArea;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParkingSpaceNum() {
        return parkingSpaceNum;
    }

    public void setParkingSpaceNum(String parkingSpaceNum) {
        this.parkingSpaceNum = parkingSpaceNum;
    }

    public String getParkingSpaceInUseNum() {
        return parkingSpaceInUseNum;
    }

    public void setParkingSpaceInUseNum(String parkingSpaceInUseNum) {
        this.parkingSpaceInUseNum = parkingSpaceInUseNum;
    }

    public void setReturnCarArea(String returnCarArea) {
        this.returnCarArea = returnCarArea;
    }

    public void setStationArea(StationArea stationArea) {
        this.stationArea = stationArea;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public int getPartInfoNumberViewWidth() {
        return partInfoNumberViewWidth;
    }

    public void setPartInfoNumberViewWidth(int partInfoNumberViewWidth) {
        this.partInfoNumberViewWidth = partInfoNumberViewWidth;
    }

    public boolean isHasBooked() {
        return hasBooked;
    }

    public void setHasBooked(boolean hasBooked) {
        this.hasBooked = hasBooked;
    }

    /**
     * Copies status, canUse, name, both coordinates, the three parking counts and returnCarArea
     * from psite, overwriting even with null. id, railAddress, railGps, drivingDistance, distance,
     * hasBooked, the view width, showType and type keep their current values. A null psite throws
     * NullPointerException at the first getter call.
     */
    public void updataInfo(PartSite psite) {
        this.status = psite.getStatus();
        this.canUse = psite.isCanUse();
        this.name = psite.getName();
        this.longitude = psite.getLongitude();
        this.latitude = psite.getLatitude();
        this.parkingSpaceInUseNum = psite.getParkingSpaceInUseNum();
        this.parkingSpaceSurplusNum = psite.getParkingSpaceSurplusNum();
        this.parkingSpaceNum = psite.getParkingSpaceNum();
        this.returnCarArea = psite.getReturnCarArea();
    }

    public String getParkingSpaceSurplusNum() {
        return parkingSpaceSurplusNum;
    }

    public void setParkingSpaceSurplusNum(String parkingSpaceSurplusNum) {
        this.parkingSpaceSurplusNum = parkingSpaceSurplusNum;
    }

    /**
     * True only when showType is exactly "1"; null, empty or any other value gives false.
     */
    public boolean isOnlyShowPartsetMarker() {
        return !StringUtils.isEmpty(showType) && "1".equals(showType);
    }

    /**
     * True only when showType is exactly "0", so at most one of the two isOnlyShow methods is true
     * at a time.
     */
    public boolean isOnlyShowPartsetStationArea() {
        return !StringUtils.isEmpty(showType) && "0".equals(showType);
    }

    /**
     * Returns true only when type is "2"; "1", the default "0", null and any other value all give
     * false.
     */
    public boolean isLimit() {
        boolean isLimit = false;
        if ("2".equals(type)) {
            isLimit = true;
        } else if ("1".equals(type)) {
            isLimit = false;
        }
        return isLimit;
    }

    /**
     * True only for type "3"; since type holds a single value, a site is never both limited and
     * public.
     */
    public boolean isPublic() {
        return "3".equals(type);
    }

}
