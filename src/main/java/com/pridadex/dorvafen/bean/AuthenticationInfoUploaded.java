/*
 * Read-only result of an identity upload, pairing an Operator with a MemberInfoBean that carries
 * document images, descriptive texts and a status code with a message for each document side.
 * Either nested object is null when not filled. This bean can be Java-serialized only if Operator
 * is Serializable too.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AuthenticationInfoUploaded implements Serializable {
    private Operator operatorInfo;
    private MemberInfoBean memberInfo;

    public Operator getOperatorInfo() {
        return operatorInfo;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    /**
     * Five document images appear here: driver licence and ID card, each with and without Reverse,
     * and witnessOne. Each image is given twice, as an Img and a FullImg string, and each string
     * of a pair can be null on its own, so a caller using one form cannot rely on the other.
     */
    public static class MemberInfoBean implements Serializable {
        private String userDriverLicenseFullImg;
        private String userDriverLicenseReverseFullImg;
        private String userIdcardFullImg;
        private String userIdcardReverseFullImg;
        private String driverLicenseDesc;
        /**
         * Each false...Type int goes with the false...Msg string of the same document side. There
         * are five such pairs: DriverLicense, DriverLicenseReverse, Idcard, IdcardReverse and
         * WitnessOne. An unset type reads 0, which a caller cannot tell apart from a real 0.
         */
        private int falseDriverLicenseType;
        private int falseIdcardType;
        private String idCardDesc;
        private String memberName;
        private String falseDriverLicenseReverseMsg;
        private String falseIdcardReverseMsg;
        private String witnessOneFullImg;
        private String falseDriverLicenseMsg;
        private String falseIdcardMsg;
        private String userDriverLicenseImg;
        private String userDriverLicenseReverseImg;
        private String userIdcardImg;
        private String userIdcardReverseImg;
        private String address;
        /**
         * Dates and validity periods here are plain text (the Desc suffix), not Date values, so
         * nothing in this bean parses or checks them.
         */
        private String birthdayDesc;
        /**
         * The licence number and the licence type are both Strings, unlike the int false...Type
         * codes.
         */
        private String driverLicenseNum;
        private String driverLicenseType;
        private String drivingExpiryTimeDesc;
        private String expiryTimeDesc;
        private int falseDriverLicenseReverseType;
        private int falseIdcardReverseType;
        private int falseWitnessOneType;
        private String licenseTimeDesc;
        private String nativeDesc;
        private String sexString;
        private String takeTimeDesc;
        private String witnessOneImg;
        private String falseWitnessOneMsg;

        /**
         * Getters return the stored references directly and there are no setters, so code using
         * this bean can read it but not change it.
         */
        public String getUserDriverLicenseFullImg() {
            return userDriverLicenseFullImg;
        }

        public String getUserDriverLicenseReverseFullImg() {
            return userDriverLicenseReverseFullImg;
        }

        public String getUserIdcardFullImg() {
            return userIdcardFullImg;
        }

        public String getUserIdcardReverseFullImg() {
            return userIdcardReverseFullImg;
        }

        public String getDriverLicenseDesc() {
            return driverLicenseDesc;
        }

        public int getFalseDriverLicenseType() {
            return falseDriverLicenseType;
        }

        public int getFalseIdcardType() {
            return falseIdcardType;
        }

        public String getIdCardDesc() {
            return idCardDesc;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getFalseDriverLicenseReverseMsg() {
            return falseDriverLicenseReverseMsg;
        }

        public String getFalseIdcardReverseMsg() {
            return falseIdcardReverseMsg;
        }

        public String getWitnessOneFullImg() {
            return witnessOneFullImg;
        }

        public String getFalseDriverLicenseMsg() {
            return falseDriverLicenseMsg;
        }

        public String getFalseIdcardMsg() {
            return falseIdcardMsg;
        }

        public String getUserDriverLicenseImg() {
            return userDriverLicenseImg;
        }

        public String getUserDriverLicenseReverseImg() {
            return userDriverLicenseReverseImg;
        }

        public String getUserIdcardImg() {
            return userIdcardImg;
        }

        public String getUserIdcardReverseImg() {
            return userIdcardReverseImg;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthdayDesc() {
            return birthdayDesc;
        }

        public String getDriverLicenseNum() {
            return driverLicenseNum;
        }

        public String getDriverLicenseType() {
            return driverLicenseType;
        }

        public String getDrivingExpiryTimeDesc() {
            return drivingExpiryTimeDesc;
        }

        public String getExpiryTimeDesc() {
            return expiryTimeDesc;
        }

        public int getFalseDriverLicenseReverseType() {
            return falseDriverLicenseReverseType;
        }

        public int getFalseIdcardReverseType() {
            return falseIdcardReverseType;
        }

        public int getFalseWitnessOneType() {
            return falseWitnessOneType;
        }

        public String getLicenseTimeDesc() {
            return licenseTimeDesc;
        }

        public String getNativeDesc() {
            return nativeDesc;
        }

        public String getSexString() {
            return sexString;
        }

        public String getTakeTimeDesc() {
            return takeTimeDesc;
        }

        public String getWitnessOneImg() {
            return witnessOneImg;
        }

        public String getFalseWitnessOneMsg() {
            return falseWitnessOneMsg;
        }
    }
}
