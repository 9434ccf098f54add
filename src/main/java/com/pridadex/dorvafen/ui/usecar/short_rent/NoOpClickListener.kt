/*
 * A shared click listener that ignores every click.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
