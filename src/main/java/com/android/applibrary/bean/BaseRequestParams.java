/*
 * Common fields sent with every request: identity (phone, userId, sid), device and app details, a
 * timestamp, signature fields, and per-request settings. Version, device id, operator id and
 * timestamp are filled in when the object is built, so the timestamp records creation time rather
 * than any later moment. sid is derived from userId, phone and timestamp: whichever of setPhone or
 * setUserId runs second, while sid is still empty, computes it, and getSid recomputes it on every
 * call.
 */
package com.android.applibrary.bean;

import android.text.TextUtils;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.utils.SignatureHasher;
import com.android.applibrary.utils.AppUtils;

import java.io.Serializable;

public class BaseRequestParams implements Serializable {
    private static final long serialVersionUID = -7585278632039760632L;
    public String phone;//手机号
    public String version = AppConfig.getVersionName();//应用版本
    public String imei = AppUtils.getDeviceId();//手机保存的唯一标识符
    public String userId;//用户id
    public String sid;//加密sid
    public String signRandom;//动态随机数
    public String timestamp = String.valueOf(System.currentTimeMillis());//时间戳
    public String mobileSystem = "Android";//手机系统
    public String operatorId = AppConfig.getOperatorId();//来源
    public String signValue;

    private String verifyTokenUrl;

    /**
     * 请求设置
     */
    public RequestSettings requestSettings = new RequestSettings();


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // Fills sid only when none exists yet and userId is already known, so with userId set
        // first this call completes the pair and triggers the hash; once sid is set, later setter
        // calls leave it alone.
        if (TextUtils.isEmpty(sid) && !TextUtils.isEmpty(userId)) {
            this.sid = getSid();
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        if (TextUtils.isEmpty(sid) && !TextUtils.isEmpty(phone)) {
            this.sid = getSid();
        }
    }

    public String getMobileSystem() {
        return mobileSystem;
    }

    public void setMobileSystem(String mobileSystem) {
        this.mobileSystem = mobileSystem;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSid() {
        // Hashes userId + phone + timestamp with a fixed key and the algorithm name MD5, and
        // overwrites the field as a side effect; for example userId u1, phone p1 and timestamp T
        // hash the text u1p1T, and a null part is concatenated as the text null.
        sid = new SignatureHasher(
                "YOUR_SID_SIGN_KEY",
                "MD5")
                .hash(userId + phone + timestamp);
        return sid;
    }

    public String getSignRandom() {
        return signRandom;
    }

    public void setSignRandom(String signRandom) {
        this.signRandom = signRandom;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getVerifyTokenUrl() {
        return verifyTokenUrl;
    }

    public void setVerifyTokenUrl(String verifyTokenUrl) {
        this.verifyTokenUrl = verifyTokenUrl;
    }

    public RequestSettings getRequestSettings() {
        return requestSettings;
    }

    public void setRequestSettings(RequestSettings requestSettings) {
        this.requestSettings = requestSettings;
    }
}
