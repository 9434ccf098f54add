/*
 * Models a response with string error and status values plus a nested DataEntity that holds one
 * user's profile and account details. Both classes are plain holders: every setter stores its
 * argument as is and every getter returns the stored value, with no checks or conversions. Callers
 * read the outer values first, then reach the user data through getData(), which is null until
 * setData is called.
 */
package com.valvavo.ucarselfdrive.bean;

public class Test {

    /**
     * Both status values stay raw strings, and nothing here interprets or validates them.
     */
    private String error;
    private String status;
    /**
     * data 返回数据的实体
     */
    private DataEntity data;

    public void setError(String error) {
        this.error = error;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static, so a DataEntity can be created on its own without an enclosing Test instance.
     */
    public static class DataEntity {

        /**
         * Has its own error and errorTime, separate from the outer error, so setting one does not
         * affect the other.
         */
        private String error;
        private String errorTime;
        /**
         * Flag-like values such as this one, is_delete and is_show are kept as strings, so callers
         * must compare the text themselves.
         */
        private String is_self_driving;

        private String user_id;     // 用户ID
        private String userName;
        private String head_img;
        private String phone;
        private String models;
        /**
         * A primitive int defaults to 0, so a balance that was never set reads the same as an
         * empty account.
         */
        private int balance;    // 用户账户金额 分
        private String card_status;
        private String sex;
        private String id;         // 好像是司机ID
        private String type;
        private String is_delete;
        private String is_show;
        private String email;
        private String imei;
        private String phoneLogin;
        private String driver_status;
        /**
         * The unread count is a string, so a caller that needs a number must parse it and handle
         * empty or non-numeric text.
         */
        private String message_unReadNum;

        public void setError(String error) {
            this.error = error;
        }

        public void setErrorTime(String errorTime) {
            this.errorTime = errorTime;
        }

        public void setIs_self_driving(String is_self_driving) {
            this.is_self_driving = is_self_driving;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setModels(String models) {
            this.models = models;
        }

        /**
         * Accepts any int, including negative amounts, with no range check.
         */
        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setCard_status(String card_status) {
            this.card_status = card_status;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setPhoneLogin(String phoneLogin) {
            this.phoneLogin = phoneLogin;
        }

        public void setDriver_status(String driver_status) {
            this.driver_status = driver_status;
        }

        public void setMessage_unReadNum(String message_unReadNum) {
            this.message_unReadNum = message_unReadNum;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Getters return fields unchanged, and every String getter yields null for a value that
         * was never set.
         */
        public String getError() {
            return error;
        }

        public String getErrorTime() {
            return errorTime;
        }

        public String getIs_self_driving() {
            return is_self_driving;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getId() {
            return id;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getUserName() {
            return userName;
        }

        public String getModels() {
            return models;
        }

        public int getBalance() {
            return balance;
        }

        public String getCard_status() {
            return card_status;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getEmail() {
            return email;
        }

        public String getImei() {
            return imei;
        }

        public String getPhoneLogin() {
            return phoneLogin;
        }

        public String getDriver_status() {
            return driver_status;
        }

        public String getMessage_unReadNum() {
            return message_unReadNum;
        }

        /**
         * user_id and id are separate fields, each with its own setter, so setting one leaves the
         * other unchanged.
         */
        public String getUser_id() {
            return user_id;
        }

        public String getType() {
            return type;
        }
    }
}
