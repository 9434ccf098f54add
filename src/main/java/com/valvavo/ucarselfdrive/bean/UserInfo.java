/*
 * Holds one user's profile and verification state as mostly string fields, with plain getters and
 * setters plus a few checks that read the stored codes. The cert checks compare lastStatus against
 * fixed string codes, and the customer checks compare userType, so each answers false for any code
 * it does not list. loginType and isNewRegistUser are static, so their setters and getters act on
 * one value shared by every UserInfo instance rather than on the object they are called on.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * 用户
 */
public class UserInfo {

    public String userId;           //用户ID
    public String userName;         //用户名称
    public String phone;            //用户手机
    public String imei;             //用户IMEI
    public String headTime;         //头像时间
    /**
     * Starts as an empty string rather than null, so a read before any set gives "".
     */
    public String headImg = "";      //头像URL
    /**
     * Defaults to "", which matches none of the codes tested below, so every cert check returns
     * false until a status is stored.
     */
    public String lastStatus = "";   //认证状态/* 0-未认证资质， 1-审核中，2-审核失败，3-审核成功，5-审核自动通过*/
    /**
     * The three verify statuses start at "0", the not-uploaded code in this list; this class only
     * stores and returns them and never tests them.
     */
    public String idverifyStatus = "0";        //身份证认证0-未上传	1-已上传，待人工矫正	3-已上传证且矫正通过	4-矫正不通过
    public String licenseVerifyStatus = "0";   //驾驶证认证
    public String handIDVerifyStatus = "0";    //手持身份证认证
    public String canUseCar;            //是否用车 0可用车 1具体原因太多了
    public String nickName;             //昵称
    /**
     * Starts as "-1" rather than null until set.
     */
    public String rfID = "-1";          //卡号
    public String inviteCode = "";           //邀请码
    /**
     * Static, so setLoginType on any instance changes what every instance returns; it reads -1
     * until first set.
     */
    private static int loginType=-1;//登录类型，
    /**
     * Static like loginType, so one flag is shared by all instances; it stays false until
     * setNewRegistUser(true).
     */
    private static boolean isNewRegistUser=false;//是否是新用户 默认是非新用户
    private String integralBalance;            //用户积分
    private String isCertified;                //是否采集人脸 0-否，1-是
    private String certifiedWay;               //采集人脸的方式 0-自助，1-人工
    private String   zmxyScore;      //芝麻分数
    private String exemptDepositZmxyScore;    // 免押金芝麻分
    /**
     * The rental status is kept both as this map bean and as the plain string below; the two are
     * set independently and nothing here keeps them in step.
     */
    private RentalCertificationStatusMapBean rentalCertificationStatusMap;//租车人脸认证状态
    private String rentalCertificationStatus;
    private String operatorId;// 用户标识
    private String realName; // 真实姓名
    /**
     * Defaults to "1", which none of the three customer checks match, so all of them return false
     * for a new object.
     */
    private String userType = "1"; //用户分类标识  1非B用户，包括C用户和无设置的用户;2 仅C;3仅B;4是BTAB；

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getIdverifyStatus() {
        return idverifyStatus;
    }

    public void setIdverifyStatus(String idverifyStatus) {
        this.idverifyStatus = idverifyStatus;
    }

    public String getLicenseVerifyStatus() {
        return licenseVerifyStatus;
    }

    public void setLicenseVerifyStatus(String licenseVerifyStatus) {
        this.licenseVerifyStatus = licenseVerifyStatus;
    }

    public String getHandIDVerifyStatus() {
        return handIDVerifyStatus;
    }

    public void setHandIDVerifyStatus(String handIDVerifyStatus) {
        this.handIDVerifyStatus = handIDVerifyStatus;
    }

    public String getCanUseCar() {
        return canUseCar;
    }

    public void setCanUseCar(String canUseCar) {
        this.canUseCar = canUseCar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRfID() {
        return rfID;
    }

    public void setRfID(String rfID) {
        this.rfID = rfID;
    }

    public String getIntegralBalance() {
        return integralBalance;
    }

    public void setIntegralBalance(String integralBalance) {
        this.integralBalance = integralBalance;
    }

    public String getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(String isCertified) {
        this.isCertified = isCertified;
    }

    public String getCertifiedWay() {
        return certifiedWay;
    }

    public void setCertifiedWay(String certifiedWay) {
        this.certifiedWay = certifiedWay;
    }

    public String getZmxyScore() {
        return zmxyScore;
    }

    public void setZmxyScore(String zmxyScore) {
        this.zmxyScore = zmxyScore;
    }

    public String getRentalCertificationStatus() {
        return rentalCertificationStatus;
    }

    public void setRentalCertificationStatus(String rentalCertificationStatus) {
        this.rentalCertificationStatus = rentalCertificationStatus;
    }

    public RentalCertificationStatusMapBean getRentalCertificationStatusMap() {
        return rentalCertificationStatusMap;
    }

    public void setRentalCertificationStatusMap(RentalCertificationStatusMapBean rentalCertificationStatusMap) {
        this.rentalCertificationStatusMap = rentalCertificationStatusMap;
    }

    public boolean isNewRegistUser() {
        return isNewRegistUser;
    }

    public void setNewRegistUser(boolean newRegistUser) {
        // Writes the static field, so the new value is seen through every UserInfo, not just this
        // one.
        isNewRegistUser = newRegistUser;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        // Assigned through the class name because loginType is static.
        UserInfo.loginType = loginType;
    }

    /**
     * 未上传或者已上传并且失败
     */
    public boolean isCertNotUploadOrFaild() {
        // True only for "0" or "2"; "1", "3", "5", the default "" and null all give false, because
        // equals is called on the literal.
        if ("0".equals(lastStatus) || "2".equals(lastStatus)) {
            return true;
        }
        return false;
    }

    /**
     * 已经通过认证 0-未认证资质， 1-审核中，2-审核失败，3-审核成功，5-审核自动通过
     */
    public boolean isCertAuthPassed() {
        // Only "3" counts; an auto-pass "5" returns false here and is reported by
        // isCertAuthAutoPassed instead, so a caller wanting any kind of pass must check both.
        if ("3".equals(lastStatus)) {
            return true;
        }
        return false;
    }

    /**
     * 认证正在审核中
     */
    public boolean isCertAuthInJustmenting() {
        // Only "1", the under-review code, gives true.
        if ("1".equals(lastStatus)) {
            return true;
        }
        return false;
    }

    public boolean isCertAuthAutoPassed() {
        // Only "5", the auto-pass code, gives true; "3" gives false here.
        if ("5".equals(lastStatus)) {
            return true;
        }
        return false;
    }


    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getExemptDepositZmxyScore() {
        return exemptDepositZmxyScore;
    }

    public void setExemptDepositZmxyScore(String exemptDepositZmxyScore) {
        this.exemptDepositZmxyScore = exemptDepositZmxyScore;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * @return only c
     */
    public boolean isCBCustomer() {
       // equals is called on userType itself, so it must not be null: after setUserType(null) this
       // throws NullPointerException. True only for "2", C only.
       return userType.equals("2");
    }

    /**
     * @return only b
     */
    public boolean isBCustomer() {
        // Same null rule; true only for "3", B only.
        return userType.equals("3");
    }

    /**
     * @return the B and TAB user type
     */
    public boolean isBTABCustomer() {
        // True only for "4"; such a user gives false from isBCustomer and isCBCustomer.
        return userType.equals("4");
    }
}
