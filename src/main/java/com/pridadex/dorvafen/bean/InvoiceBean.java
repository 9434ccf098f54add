/*
 * Read-only record of one invoice request: receiver contact details, header and tax recognition
 * text, company bank and address, courier data, int status and type codes, and the
 * sysInvoiceOrders string list. No constructor or setter writes any field, so each keeps its Java
 * default unless filled reflectively.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class InvoiceBean implements Serializable {
    private String receiverPhone;
    private String invoiceHeader;
    private String taxRecognition;
    private String receiverEmail;
    private String acount;
    private String address;
    private String applyTime;
    private String companyAddress;
    private String depoistBank;
    private String detailedAddress;
    /**
     * The amount is kept as a String, so sums or comparisons need it parsed first, for example
     * with new BigDecimal, which throws NumberFormatException on non-numeric text.
     */
    private String invoiceValue;
    private String receiver;
    /**
     * invoiceStatus, billingTypeNew, classify and itineraryType are int codes that this class
     * never interprets; each reads 0 both for a sent 0 and for a missing value.
     */
    private int invoiceStatus;
    private int billingTypeNew;
    private int classify;
    private String companyPhone;
    private String invoiceTime;
    private String courierNum;
    private String expressCompany;
    /**
     * invoiceType and invoiceTypeNew are separate strings, beside the int billingTypeNew; each is
     * filled on its own, and none is derived from another.
     */
    private String invoiceType;
    private String invoiceTypeNew;
    private int itineraryType;
    /**
     * Null rather than empty when nothing was filled; check it before iterating.
     */
    private List<String> sysInvoiceOrders;
    /**
     * The id is a String here, while several other beans in this package use long ids.
     */
    private String id;

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public String getTaxRecognition() {
        return taxRecognition;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public String getAcount() {
        return acount;
    }

    public String getAddress() {
        return address;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getDepoistBank() {
        return depoistBank;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getInvoiceValue() {
        return invoiceValue;
    }

    public String getReceiver() {
        return receiver;
    }

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public int getBillingTypeNew() {
        return billingTypeNew;
    }

    public int getClassify() {
        return classify;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public String getCourierNum() {
        return courierNum;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceTypeNew() {
        return invoiceTypeNew;
    }

    public int getItineraryType() {
        return itineraryType;
    }

    public List<String> getSysInvoiceOrders() {
        return sysInvoiceOrders;
    }

    public String getId() {
        return id;
    }
}
