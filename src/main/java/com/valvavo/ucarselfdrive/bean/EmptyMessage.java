/*
 * Pairs a message text with an isClear flag, both kept as text and readable directly or through
 * getters.
 */
package com.valvavo.ucarselfdrive.bean;

public class EmptyMessage {
	public String message;
	public String isClear;

	public String getIsClear() {
		return isClear;
	}

	public void setIsClear(String isClear) {
		this.isClear = isClear;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
