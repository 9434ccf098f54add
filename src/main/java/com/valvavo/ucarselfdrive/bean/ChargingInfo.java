/*
 * Carries one vehicle's charging state as public String fields with matching getters and setters:
 * plate number, terminal code, remaining charge and expected time to full.
 */
package com.valvavo.ucarselfdrive.bean;

public class ChargingInfo {

	public String plateNum;// 车牌号
	public String chargeTerminalCode;// 充电终端编码
	public String chargeLeftElectric;// 还需充电量
	public String chargeFullTimeLeft;// 预计充满时间
	/**
	 * Starts as an empty string, so reading it before any assignment yields "" while every other
	 * field here yields null.
	 */
	public String chargerStatus = "";//车辆充电状态

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getChargeTerminalCode() {
		return chargeTerminalCode;
	}

	public void setChargeTerminalCode(String chargeTerminalCode) {
		this.chargeTerminalCode = chargeTerminalCode;
	}

	public String getChargeLeftElectric() {
		return chargeLeftElectric;
	}

	public void setChargeLeftElectric(String chargeLeftElectric) {
		this.chargeLeftElectric = chargeLeftElectric;
	}

	public String getChargeFullTimeLeft() {
		return chargeFullTimeLeft;
	}

	public void setChargeFullTimeLeft(String chargeFullTimeLeft) {
		this.chargeFullTimeLeft = chargeFullTimeLeft;
	}

	public String getChargerStatus() {
		return chargerStatus;
	}

	public void setChargerStatus(String chargerStatus) {
		this.chargerStatus = chargerStatus;
	}
}
