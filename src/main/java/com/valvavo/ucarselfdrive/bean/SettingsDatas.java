/*
 * Holds saved places (home, company and a common address), each paired with a gps string, plus
 * severPhone. The fields are public and also have plain accessors, so reads and writes through
 * either path see the same value. Nothing ties an address to its gps field: setting one leaves the
 * other unchanged, so each must be set separately to stay in step.
 */
package com.valvavo.ucarselfdrive.bean;

public class SettingsDatas {
    public String homeAddress;//家庭地址
    public String companyAddress;//公司地址
    public String commonAddress;//常用地址

    /**
     * The gps values are plain strings; this class neither parses nor checks their format.
     */
    public String homeAddressGps;//家庭gps
    public String companyAddressGps;//公司gps
    public String commonAddressGps;//常用gps
    public String severPhone;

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

    public String getSeverPhone() {
        return severPhone;
    }

    public void setSeverPhone(String severPhone) {
        this.severPhone = severPhone;
    }
}
