/*
 * Request parameters holding buyer, tax and bank details, the invoice amount and a postal
 * recipient, as fifteen public strings with write-only setters. Its field names match
 * InvoiceDetail and, except for invoiceValue, InvoiceSendInfo, so a form filled from the locally
 * saved copy still needs the amount set separately.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class InvoiceAddRequest extends BaseRequestParams {
    public String acount;
    public String address;
    public String classify;
    public String company;
    public String companyAddress;
    public String companyPhone;
    public String depoistBank;
    public String detailedAddress;
    public String invoiceHeader;
    public String invoiceType;
    /**
     * Held independently of invoiceType; setting one leaves the other untouched.
     */
    public String invoiceTypeNew;
    /**
     * The amount is text, so any formatting, such as "100.00", is done before setInvoiceValue is
     * called.
     */
    public String invoiceValue;
    public String receiver;
    public String receiverPhone;
    /**
     * Only one tax number field exists here, while InvoiceSendInfo keeps both taxRecognition and
     * taxRecognitionNomal, so a caller copying from it has to choose which one to pass.
     */
    public String taxRecognition;

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setDepoistBank(String depoistBank) {
        this.depoistBank = depoistBank;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setInvoiceHeader(String invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceTypeNew(String invoiceTypeNew) {
        this.invoiceTypeNew = invoiceTypeNew;
    }

    public void setInvoiceValue(String invoiceValue) {
        this.invoiceValue = invoiceValue;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setTaxRecognition(String taxRecognition) {
        this.taxRecognition = taxRecognition;
    }
}
