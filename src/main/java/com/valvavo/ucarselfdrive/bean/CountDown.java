/*
 * Wraps a single count time value, kept as text, with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean;

public class CountDown {
	public String counttime;

	public String getCounttime() {
		return counttime;
	}

	public void setCounttime(String counttime) {
		this.counttime = counttime;
	}

}
