/*
 * Holds wallet figures: the balance and coupon count as strings, the score and card count as ints,
 * each with a setter and getter.
 */
package com.valvavo.ucarselfdrive.bean;

public class WalletDataBean {
    private String balance;
    /**
     * The int fields read 0 until set, while the string fields read null.
     */
    private int score;
    private int card_num;
    private String coupon_num;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCard_num(int card_num) {
        this.card_num = card_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getBalance() {

        return balance;
    }

    public int getScore() {
        return score;
    }

    public int getCard_num() {
        return card_num;
    }

    public String getCoupon_num() {
        return coupon_num;
    }
}
