package com.zenrivo.blackpearl.ui.base

import androidx.lifecycle.Observer

/**
 * Shows the loading dialog while a request runs and hides it when the request ends.
 */
class BaseStatusObserver(private val activity: BaseActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Only LOADING shows the dialog; SUCCESS, ERROR and null all hide it.
        if (t == BaseViewModel.Status.LOADING) {
            activity.showLoading()
        } else {
            activity.hideLoading()
        }
    }
}
