/*
 * Singleton listener that ignores all clicks delivered to it.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent

import android.view.View

internal object MonthNoOpClickListenerF : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
