/*
 * Collects seven separate status values, all kept as text. Each is a public field with a plain
 * getter and setter, and nothing here interprets or validates the values, so callers decide what
 * each text means. Unset fields read as null, so callers must handle null before calling methods
 * on them.
 */
package com.valvavo.ucarselfdrive.bean;

public class LeftStatus {
	public String auditStatus;
	public String messageStatus;
	public String couponStatus;
	public String peccancyStatus;
	public String noticeStatus;
	public String editionStatus;
	public String feedbackStatus;

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String getPeccancyStatus() {
		return peccancyStatus;
	}

	public void setPeccancyStatus(String peccancyStatus) {
		this.peccancyStatus = peccancyStatus;
	}

	public String getNoticeStatus() {
		return noticeStatus;
	}

	public void setNoticeStatus(String noticeStatus) {
		this.noticeStatus = noticeStatus;
	}

	public String getEditionStatus() {
		return editionStatus;
	}

	public void setEditionStatus(String editionStatus) {
		this.editionStatus = editionStatus;
	}

	public String getFeedbackStatus() {
		return feedbackStatus;
	}

	public void setFeedbackStatus(String feedbackStatus) {
		this.feedbackStatus = feedbackStatus;
	}

}
