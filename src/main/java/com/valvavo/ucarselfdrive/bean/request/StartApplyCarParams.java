/*
 * Collects the fields of a car-use application: the type, start and end times, an extra message,
 * and the start and end addresses. All are public Strings that can also be reached through getter
 * and setter pairs.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class StartApplyCarParams extends BaseRequestParams {
    /**
     * 申请类型
     */
    public String applyType;
    /**
     * 申请用车时间
     */
    public String applyUseTime;
    /**
     * 申请额外信息
     */
    public String applyMsg;
    /**
     * 起始点地址
     */
    public String startAddress;
    /**
     * 终点地址
     */
    public String endAddress;
    /**
     * 申请结束时间
     */
    public String applyEndTime;

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApplyUseTime() {
        return applyUseTime;
    }

    public void setApplyUseTime(String applyUseTime) {
        this.applyUseTime = applyUseTime;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getApplyEndTime() {
        return applyEndTime;
    }

    public void setApplyEndTime(String applyEndTime) {
        this.applyEndTime = applyEndTime;
    }
}
