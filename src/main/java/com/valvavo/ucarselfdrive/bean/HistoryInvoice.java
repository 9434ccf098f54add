/*
 * Represents one past invoice entry: id, detailed address, apply time, status and value, all kept
 * as text in public fields with getters and setters. It is Serializable with no transient fields,
 * so every field's value travels with the object. None of the text is parsed or checked here.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class HistoryInvoice implements Serializable {
	public String id;
	public String detailedAddress;
	public String applyTime;
	public String invoiceStatus;
	public String invoiceValue;

	public String getInvoiceValue() {
		return invoiceValue;
	}

	public void setInvoiceValue(String invoiceValue) {
		this.invoiceValue = invoiceValue;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
