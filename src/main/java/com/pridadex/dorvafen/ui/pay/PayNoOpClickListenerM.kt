/*
 * Singleton click listener whose handler does nothing, so received clicks are swallowed.
 */
package com.pridadex.dorvafen.ui.pay

import android.view.View

internal object PayNoOpClickListenerM : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
