/*
 * Runs the presenter's login with the captured message on its activity's UI thread.
 */
package com.pridadex.dorvafen.ui.presenter

internal class UiThreadPoster(private val presenter: LoginPresenterNew, private val message: String?) : Runnable {

    override fun run() {
        presenter.activity.runOnUiThread {
            presenter.login(message)
        }
    }
}
