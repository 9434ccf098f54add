/*
 * Holds the fields of a deposit refund request: the selected reason IDs, the specific reason text
 * and a free-form other reason. All three are Strings, exposed both as public fields and through
 * getter and setter pairs.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class SaveDepositRefundParams extends BaseRequestParams {
    /**
     * 退款原因
     */
    public String refundReasonIds;
    /**
     * 退款的具体原因
     */
    public String commenReasons;
    /**
     * 其他原因
     */
    public String otherReason;

    public String getRefundReasonIds() {
        return refundReasonIds;
    }

    public void setRefundReasonIds(String refundReasonIds) {
        this.refundReasonIds = refundReasonIds;
    }

    public String getCommenReasons() {
        return commenReasons;
    }

    public void setCommenReasons(String commenReasons) {
        this.commenReasons = commenReasons;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }
}
