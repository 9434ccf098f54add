/*
 * Mutable holder of invoice form values, with private fields behind plain getters and setters and
 * no Serializable marker, unlike most beans in this package. Its fields match InvoiceAddRequest by
 * name, except that it has no invoiceValue and adds taxRecognitionNomal, so the amount must come
 * from elsewhere when a request is built from it. Setters store whatever they are given, null
 * included, without checks.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * 开票信息（本地保存，下次开票时带出）
 */
public class InvoiceSendInfo {
    private String acount;
    private String address;
    private String classify;
    private String company;
    private String companyAddress;
    private String companyPhone;
    private String depoistBank;
    private String detailedAddress;
    private String invoiceHeader;
    private String invoiceType;
    private String receiver;
    private String receiverPhone;
    /**
     * Stored separately from taxRecognitionNomal; setting one does not touch the other.
     */
    private String taxRecognition;
    /**
     * Has no counterpart in InvoiceAddRequest or InvoiceDetail, so it is not carried over when
     * values are copied by matching names.
     */
    private String taxRecognitionNomal;
    private String invoiceTypeNew;

    /**
     * Returns whatever setAcount last stored, or null if it was never called; no default is
     * applied.
     */
    public String getAcount() {
        return acount;
    }

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getDepoistBank() {
        return depoistBank;
    }

    public void setDepoistBank(String depoistBank) {
        this.depoistBank = depoistBank;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(String invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    /**
     * invoiceType and invoiceTypeNew are separate fields, so setting one leaves the other as it
     * was.
     */
    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getTaxRecognition() {
        return taxRecognition;
    }

    public void setTaxRecognition(String taxRecognition) {
        this.taxRecognition = taxRecognition;
    }

    public String getTaxRecognitionNomal() {
        return taxRecognitionNomal;
    }

    public void setTaxRecognitionNomal(String taxRecognitionNomal) {
        this.taxRecognitionNomal = taxRecognitionNomal;
    }

    /**
     * 发票抬头类型：0 个人，1 企业
     */
    public void setInvoiceTypeNew(String invoiceTypeNew) {
        // The value is stored as given; nothing here checks that it is one of the documented
        // codes.
        this.invoiceTypeNew = invoiceTypeNew;
    }
}
