package com.pridadex.dorvafen.ui.usecar

import android.view.View

/** the "好的" button of a notice dialog: the dialog closes itself, nothing more to do */
internal object ConfirmDialogListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
