/*
 * Holds the time and system of another login as two strings, readable through public fields or
 * accessors.
 */
package com.android.applibrary.bean;

import java.io.Serializable;

/**
 * 登录异常信息（账号在其他设备登录）
 */
public class LoginAnomaly implements Serializable {
    /**
     * A fixed value keeps serialized instances readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept as the text the reply gives; nothing here parses it.
     */
    public String loginTime;
    public String loginEquipmentSystem;

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginEquipmentSystem() {
        return loginEquipmentSystem;
    }

    public void setLoginEquipmentSystem(String loginEquipmentSystem) {
        this.loginEquipmentSystem = loginEquipmentSystem;
    }
}
