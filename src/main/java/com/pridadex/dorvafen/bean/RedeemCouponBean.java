package com.pridadex.dorvafen.bean;

/** A coupon a redeemed code gave (the server answers the coupons in CouponBean's shape). */
public class RedeemCouponBean extends CouponBean {
}
