/*
 * Shows a MessageDialog for a given message, and declares a three-state login enum.
 */
package com.pridadex.dorvafen.ui.dialog

import android.app.Activity

object DialogUtils {

    fun showBackCarDialog(activity: Activity, msg: String) {
        val dialog = MessageDialog(activity, msg)
        dialog.show()
    }

    enum class TicketLoginState {
        unlogin,
        firstlogin,
        logined
    }

}
