/*
 * Serializable holder for one invoice: buyer, tax and bank details, a postal recipient and the
 * amount, plus delivery and status fields. It shares its field names with InvoiceAddRequest, so
 * the two can be compared or copied field by field, and it adds invoiceStatus, courierNum,
 * expressCompany, sendingTime and remark, which the add request does not carry. All twenty fields
 * are public strings returned unchanged by their getters.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class InvoiceDetail implements Serializable {
    public String acount;
    public String address;
    public String classify;
    public String company;
    public String companyAddress;
    public String companyPhone;
    public String courierNum;
    public String depoistBank;
    public String detailedAddress;
    public String expressCompany;
    public String invoiceHeader;
    public String invoiceStatus;
    public String invoiceType;
    /**
     * Kept alongside invoiceType as a separate field; the two are read independently.
     */
    public String invoiceTypeNew;
    /**
     * The amount is a string, so no rounding or currency handling happens here.
     */
    public String invoiceValue;
    public String receiver;
    public String receiverPhone;
    public String remark;
    public String sendingTime;
    public String taxRecognition;

    public String getAcount() {
        return acount;
    }

    public String getAddress() {
        return address;
    }

    public String getClassify() {
        return classify;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getCourierNum() {
        return courierNum;
    }

    public String getDepoistBank() {
        return depoistBank;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceTypeNew() {
        return invoiceTypeNew;
    }

    public String getInvoiceValue() {
        return invoiceValue;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendingTime() {
        return sendingTime;
    }

    public String getTaxRecognition() {
        return taxRecognition;
    }
}
