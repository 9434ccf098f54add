/*
 * Holds an operator's settings as public text flags, several with a default of "0", and turns some
 * of them into booleans. The no-argument constructor keeps the defaults. The four-argument one
 * sets id, free, witnessOneImg and activityTabIsOpen, replacing the witnessOneImg default with
 * whatever is passed, null included.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.StringUtils;

public class OperatorInfo {
    public String free;
    public String witnessOneImg = "0";
    public String akeyUseCar;
    public String operatorId;
    public String tabs;
    public String activityTabIsOpen;
    public String tType;

    public String prebookTabIsOpen = "0";

    public String jdFree="0";
    public String isShowParking = "0";//0：表示不支持选择停车位，1:表示支持选择停车位
    public OperatorInfo() {

    }

    public OperatorInfo(String operatorId, String free, String witnessOneImg, String activityTabIsOpen) {
        this.operatorId = operatorId;
        this.free = free;
        this.witnessOneImg = witnessOneImg;
        this.activityTabIsOpen=activityTabIsOpen;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getTabs() {
        return tabs;
    }

    public void setTabs(String tabs) {
        this.tabs = tabs;
    }

    //是否支持免押金
    public boolean isAllowedFreeDesposit() {
        // Each boolean check in this class returns true only when its field equals exactly "1".
        // Null, empty, "0" or any other value gives false.
        if (!StringUtils.isEmpty(free) && "1".equals(free)) {
            return true;
        } else {
            return false;
        }
    }

    // 是否需要上传手持或者身份证
    public boolean shouldUploadHanderIDCar() {
        if (!StringUtils.isEmpty(witnessOneImg) && "1".equals(witnessOneImg)) {
            return true;
        } else {
            return false;
        }
    }

    // 是否支持一键用车
    public boolean supportOneKeyUseCar() {
        // akeyUseCar has no default, so when it is never set it stays null and this returns false.
        if (!StringUtils.isEmpty(akeyUseCar) && "1".equals(akeyUseCar)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isShowParking starts as "0", so this returns false unless the field is later set to "1".
     */
    public boolean showPartSetNubmer() {
        if (!StringUtils.isEmpty(isShowParking) && "1".equals(isShowParking)) {
            return true;
        } else {
            return false;
        }
    }

    public String getActivityTabIsOpen() {
        return activityTabIsOpen;
    }

    public void setActivityTabIsOpen(String activityTabIsOpen) {
        this.activityTabIsOpen = activityTabIsOpen;
    }
}
