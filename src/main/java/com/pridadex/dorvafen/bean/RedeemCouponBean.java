package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class RedeemCouponBean implements Serializable {
}
