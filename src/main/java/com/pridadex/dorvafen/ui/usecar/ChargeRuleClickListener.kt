/*
 * Shows an alert on each click that explains the car's starting-price rule: the minimum charge is
 * base.startCharge, so a rental fee at or below it is billed as startCharge and a higher fee is
 * billed as is. The single confirm button is handled by ConfirmDialogListener.
 */
package com.pridadex.dorvafen.ui.usecar

import android.view.View
import com.pridadex.dorvafen.base.util.CommonUtils
import com.pridadex.dorvafen.bean.Car
import com.pridadex.dorvafen.dialog.NewAlertDialog

internal class ChargeRuleClickListener : View.OnClickListener {

    private val base: Car.OpeChargeBase
    private val activity: ChooseCarNewActivity

    constructor(base: Car.OpeChargeBase, activity: ChooseCarNewActivity) {
        this.base = base
        this.activity = activity
    }

    override fun onClick(view: View?) {
        // Concatenating with an empty string hands trimZeroSuffix the string form of startCharge.
        val msg = "开始用车后，最低消费${CommonUtils.trimZeroSuffix("" + base.startCharge)}元起步：车辆租赁费不超过起步价，按起步价收取；车辆租赁费超过起步价，按车辆租赁费收取。\n\n注：起步价不含其它服务费，仅以时长、里程计算，可使用优惠券进行抵扣，可享受企业折扣和红包车减免"
        NewAlertDialog(activity).build().setTitle("起步价")
                .setMessage(msg)
                .setPositiveButton("好的", ConfirmDialogListener, true)
                .show()
    }

}
