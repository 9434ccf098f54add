/*
 * Carries the isBalancePay string, reachable both as a public field and through its accessors.
 */
package com.valvavo.ucarselfdrive.bean;

public class PayInfo {
    public String isBalancePay;

    public String getIsBalancePay() {
        return isBalancePay;
    }

    public void setIsBalancePay(String isBalancePay) {
        this.isBalancePay = isBalancePay;
    }
}
