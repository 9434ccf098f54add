/*
 * Holds a user's saved places as three pairs, home, company and a common address. Each pair is one
 * address String and one GPS String, with matching getters and setters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class SettingsRequest extends BaseRequestParams {

    /**
     * 家庭地址
     */
    public String homeAddress;
    /**
     * 公司地址
     */
    public String companyAddress;
    /**
     * 常用地址
     */
    public String commonAddress;
    /**
     * 家gps
     */
    public String homeAddressGps;
    /**
     * 公司gps
     */
    public String companyAddressGps;
    /**
     * 常用gps
     */
    public String commonAddressGps;


    /**
     * GPS values are plain text, so this class enforces no coordinate format, order or range.
     */
    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCommonAddress() {
        return commonAddress;
    }

    public void setCommonAddress(String commonAddress) {
        this.commonAddress = commonAddress;
    }

    public String getHomeAddressGps() {
        return homeAddressGps;
    }

    public void setHomeAddressGps(String homeAddressGps) {
        this.homeAddressGps = homeAddressGps;
    }

    public String getCompanyAddressGps() {
        return companyAddressGps;
    }

    public void setCompanyAddressGps(String companyAddressGps) {
        this.companyAddressGps = companyAddressGps;
    }

    public String getCommonAddressGps() {
        return commonAddressGps;
    }

    public void setCommonAddressGps(String commonAddressGps) {
        this.commonAddressGps = commonAddressGps;
    }
}
