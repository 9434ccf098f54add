/*
 * Holds nineteen String fields: names and numbers for an ID card and a driving licence, six image
 * references, and text for dates, address, sex and origin. Every field has a matching getter and
 * setter, so an instance can be filled step by step and then read back as a whole. No setter
 * checks its argument, so null or empty text is stored as given, and nothing marks any field as
 * required.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class AuthenticationRequestEvent implements Serializable {
    private String idCard;
    /**
     * driverLicense and driverLicenseNum are separate fields, and no code here keeps them in step,
     * so setting one leaves the other unchanged.
     */
    private String driverLicense;
    private String memberName;
    /**
     * The six image fields hold whatever strings are set; this class neither loads nor checks
     * them.
     */
    private String userDriverLicenseImg;
    private String userDriverLicenseReverseImg;
    private String userIdcardImg;
    private String userIdcardReverseImg;
    private String witnessOneImg;
    private String humanFacialImg;
    private String address;
    /**
     * Dates are kept as Strings, not parsed values, so comparing expiry or issue dates needs
     * parsing first; this class fixes no format.
     */
    private String birthdayDesc;
    private String driverLicenseNum;
    private String driverLicenseType;
    private String drivingExpiryTimeDesc;
    private String expiryTimeDesc;
    private String licenseTimeDesc;
    private String nativeDesc;
    /**
     * sexString is free text, not an enum or code.
     */
    private String sexString;
    private String takeTimeDesc;

    public String getIdCard() {
        return idCard;
    }

    /**
     * Setters store the reference as given, so the last call wins and passing null clears a value.
     */
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getUserDriverLicenseImg() {
        return userDriverLicenseImg;
    }

    public void setUserDriverLicenseImg(String userDriverLicenseImg) {
        this.userDriverLicenseImg = userDriverLicenseImg;
    }

    public String getUserDriverLicenseReverseImg() {
        return userDriverLicenseReverseImg;
    }

    public void setUserDriverLicenseReverseImg(String userDriverLicenseReverseImg) {
        this.userDriverLicenseReverseImg = userDriverLicenseReverseImg;
    }

    public String getUserIdcardImg() {
        return userIdcardImg;
    }

    public void setUserIdcardImg(String userIdcardImg) {
        this.userIdcardImg = userIdcardImg;
    }

    public String getUserIdcardReverseImg() {
        return userIdcardReverseImg;
    }

    public void setUserIdcardReverseImg(String userIdcardReverseImg) {
        this.userIdcardReverseImg = userIdcardReverseImg;
    }

    public String getWitnessOneImg() {
        return witnessOneImg;
    }

    public void setWitnessOneImg(String witnessOneImg) {
        this.witnessOneImg = witnessOneImg;
    }

    public String getHumanFacialImg() {
        return humanFacialImg;
    }

    public void setHumanFacialImg(String humanFacialImg) {
        this.humanFacialImg = humanFacialImg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthdayDesc() {
        return birthdayDesc;
    }

    public void setBirthdayDesc(String birthdayDesc) {
        this.birthdayDesc = birthdayDesc;
    }

    public String getDriverLicenseNum() {
        return driverLicenseNum;
    }

    public void setDriverLicenseNum(String driverLicenseNum) {
        this.driverLicenseNum = driverLicenseNum;
    }

    public String getDriverLicenseType() {
        return driverLicenseType;
    }

    public void setDriverLicenseType(String driverLicenseType) {
        this.driverLicenseType = driverLicenseType;
    }

    public String getDrivingExpiryTimeDesc() {
        return drivingExpiryTimeDesc;
    }

    public void setDrivingExpiryTimeDesc(String drivingExpiryTimeDesc) {
        this.drivingExpiryTimeDesc = drivingExpiryTimeDesc;
    }

    public String getExpiryTimeDesc() {
        return expiryTimeDesc;
    }

    public void setExpiryTimeDesc(String expiryTimeDesc) {
        this.expiryTimeDesc = expiryTimeDesc;
    }

    public String getLicenseTimeDesc() {
        return licenseTimeDesc;
    }

    public void setLicenseTimeDesc(String licenseTimeDesc) {
        this.licenseTimeDesc = licenseTimeDesc;
    }

    public String getNativeDesc() {
        return nativeDesc;
    }

    public void setNativeDesc(String nativeDesc) {
        this.nativeDesc = nativeDesc;
    }

    public String getSexString() {
        return sexString;
    }

    public void setSexString(String sexString) {
        this.sexString = sexString;
    }

    public String getTakeTimeDesc() {
        return takeTimeDesc;
    }

    public void setTakeTimeDesc(String takeTimeDesc) {
        this.takeTimeDesc = takeTimeDesc;
    }
}
