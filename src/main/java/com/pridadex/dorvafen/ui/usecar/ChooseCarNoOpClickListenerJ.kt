/*
 * Shared click listener that deliberately consumes clicks without doing anything.
 */
package com.pridadex.dorvafen.ui.usecar

import android.view.View

internal object ChooseCarNoOpClickListenerJ : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
