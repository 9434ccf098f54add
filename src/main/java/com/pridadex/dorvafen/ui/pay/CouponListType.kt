/*
 * Gives Gson the full generic type List<CouponBean> for deserializing coupon lists.
 */
package com.pridadex.dorvafen.ui.pay

import com.google.gson.reflect.TypeToken
import com.pridadex.dorvafen.bean.CouponBean

class CouponListType : TypeToken<List<CouponBean>>()
