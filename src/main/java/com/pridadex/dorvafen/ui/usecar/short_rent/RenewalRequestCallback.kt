/*
 * Handles the reply to a short-rent renewal request for AllDayRenewalActivity. A progress dialog
 * is shown when the request starts and dismissed when it finishes. Chosen business error codes get
 * a dialog. A returned order opens the renewal payment screen and closes the renewal screen.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent

import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.bean.ShortRentOrder
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.helper.DialogHelper
import com.pridadex.dorvafen.ui.usecar.AllDayOrderPayReNewalActivity
import java.lang.reflect.Type

class RenewalRequestCallback(type: Type, private val activity: AllDayRenewalActivity) : JsonCallback<ShortRentOrder>(type) {

    override fun onRequestFinished() {
        super.onRequestFinished()
        activity.dismissProgressDialog()
    }

    override fun onRequestStarted() {
        super.onRequestStarted()
        activity.showProgressDialog()
    }

    override fun onBusinessError(bean: HttpError) {
        // Codes 1486 to 1492, 1404, 1484 and 1497 show the error dialog, 3614 shows its message as
        // a hint, and any other code falls back to JsonCallback's default handling.
        if (bean.code in 1486..1492) {
            DialogHelper.showErrorDialog(activity, bean)
        } else if (bean.code == 1404 || bean.code == 1484 || bean.code == 1497) {
            DialogHelper.showErrorDialog(activity, bean)
        } else if (bean.code == 3614) {
            DialogHelper.showHintDialog(activity, "提醒", bean.msg)
        } else {
            super.onBusinessError(bean)
        }
    }

    override fun onSuccess(response: ShortRentOrder?) {
        AllDayOrderPayReNewalActivity.launch(activity,
                response, response?.getEndTime()?.time,
                response?.getId(),
                activity.renewalOrder?.getReturnStationId())
        activity.finish()
    }
}
