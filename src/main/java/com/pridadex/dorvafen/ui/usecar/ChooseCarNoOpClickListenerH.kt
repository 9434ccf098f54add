/*
 * Object click listener with an empty handler; clicks on it have no effect.
 */
package com.pridadex.dorvafen.ui.usecar

import android.view.View

internal object ChooseCarNoOpClickListenerH : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
