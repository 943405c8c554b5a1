package com.zenrivo.blackpearl.ui.base

import androidx.lifecycle.Observer

/**
 * Data arriving ends the request, so the loading dialog goes.
 */
class BaseDataObserver(private val activity: BaseActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Any value, null too, means the request ended.
        activity.hideLoading()
    }
}
