/*
 * Holds one emergency contact as text: phone number, person and relation. These are public fields
 * with plain getters and setters, so values can be read or written either way.
 */
package com.valvavo.ucarselfdrive.bean;

public class EmergencyContactInfo {
	public String urgentPhone;
	public String urgentPeople;
	public String urgentRelation;

	public String getUrgentPhone() {
		return urgentPhone;
	}

	public void setUrgentPhone(String urgentPhone) {
		this.urgentPhone = urgentPhone;
	}

	public String getUrgentPeople() {
		return urgentPeople;
	}

	public void setUrgentPeople(String urgentPeople) {
		this.urgentPeople = urgentPeople;
	}

	public String getUrgentRelation() {
		return urgentRelation;
	}

	public void setUrgentRelation(String urgentRelation) {
		this.urgentRelation = urgentRelation;
	}

}
