/*
 * Wraps a single total amount kept as text, with a plain getter and setter.
 */
package com.valvavo.ucarselfdrive.bean;

public class MaxInvooiceMoneyCount {
	public String totalAmount;

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

}
