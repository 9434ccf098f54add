/*
 * Holds the fields of a payment prepay response: identifiers, signing values, the amount, result
 * and return codes, and a message. Each field has a plain setter and getter with no validation or
 * conversion, so values come back exactly as they were set. toString renders all twelve fields for
 * logging.
 */
package com.valvavo.ucarselfdrive.bean;

public class PrepayIdData {

    private String sign;
    private String result_code;
    private String mch_id;
    /**
     * timeStamp is the only field that is not a string; it stays 0 when never set, and toString
     * prints it without quotes.
     */
    private int timeStamp;
    /**
     * The amount is kept as a string; nothing in this class parses it as a number.
     */
    private String total_fee;
    private String return_msg;
    private String prepay_id;
    private String partnerId;
    private String appid;
    private String return_code;
    private String nonce_str;
    private String trade_type;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public String getSign() {
        return sign;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getMch_id() {
        return mch_id;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getAppid() {
        return appid;
    }

    public String getReturn_code() {
        return return_code;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTrade_type() {
        return trade_type;
    }

    /**
     * Lists the twelve fields in declaration order, wrapping each string value in single quotes. A
     * null field prints as sign='null', which is distinct from an empty value, shown as sign=''.
     */
    @Override
    public String toString() {
        return "PrepayIdData{" +
                "sign='" + sign + '\'' +
                ", result_code='" + result_code + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", timeStamp=" + timeStamp +
                ", total_fee='" + total_fee + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", appid='" + appid + '\'' +
                ", return_code='" + return_code + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", trade_type='" + trade_type + '\'' +
                '}';
    }
}
