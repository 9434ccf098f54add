/*
 * Stateless shared click listener; every click it receives is ignored entirely.
 */
package com.pridadex.dorvafen.ui.pay

import android.view.View

internal object PayNoOpClickListenerQA : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
