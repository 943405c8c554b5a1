package com.zenrivo.blackpearl.ui.customview.dialog

import android.app.Activity
import android.app.AlertDialog
import id.novelaku.R

/**
 * The server's word on leaving a book not on the shelf: add it, or leave.
 */
class RecommendDialog(private val activity: Activity, private val message: String?, private val callback: Callback) {

    interface Callback {
        fun onAdd()
        fun onLeave()
    }

    fun show() {
        // A new dialog on each show. Closing it with back or an outside tap calls neither
        // callback.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.read_add_shelf) { _, _ -> callback.onAdd() }
            .setNegativeButton(R.string.read_leave) { _, _ -> callback.onLeave() }
            .show()
    }
}
