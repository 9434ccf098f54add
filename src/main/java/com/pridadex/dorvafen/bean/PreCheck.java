/*
 * Serializable set of four int flags saying which checks apply: photo, forced photo, face
 * comparison and SMS verification. It only stores and returns them; what each number means is
 * decided by whoever reads them.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/**
 * Each flag defaults to 0 when not set, because Java zeroes int fields.
 */
public class PreCheck implements Serializable {


    //是否拍照
    private int isPhoto;
    //是否强制拍照
    private int forcedPhotoStatus;
    //是否人脸识别
    private int facialCompareStatus;
    //是否短信验证
    private int smsStatus;

    public int getFacialCompareStatus() {
        return facialCompareStatus;
    }

    public int getForcedPhotoStatus() {
        return forcedPhotoStatus;
    }

    public int getIsPhoto() {
        return isPhoto;
    }

    public int getSmsStatus() {
        return smsStatus;
    }

    public void setFacialCompareStatus(int facialCompareStatus) {
        this.facialCompareStatus = facialCompareStatus;
    }

    public void setForcedPhotoStatus(int forcedPhotoStatus) {
        this.forcedPhotoStatus = forcedPhotoStatus;
    }

    public void setIsPhoto(int isPhoto) {
        this.isPhoto = isPhoto;
    }

    public void setSmsStatus(int smsStatus) {
        this.smsStatus = smsStatus;
    }

    @Override
    public String toString() {
        // All four flags print as raw numbers, since their codes are not mapped to names here.
        return "PreCheck{" + "isPhoto=" + isPhoto + ", forcedPhotoStatus=" + forcedPhotoStatus + ", facialCompareStatus=" + facialCompareStatus + ", smsStatus=" + smsStatus + '}';
    }
}
