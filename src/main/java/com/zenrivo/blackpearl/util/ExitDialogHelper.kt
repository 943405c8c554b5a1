package com.zenrivo.blackpearl.util

import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import id.novelaku.R

/** The confirm shown before the app closes: the callback hears a confirm, the listener both answers. */
class ExitDialogHelper private constructor(private val listener: ConfirmDialog.IOnConfirm) {

    fun show(callback: ConfirmDialog.Callback) {
        // Nothing shows when there is no current activity or it has been collected; the callback
        // then never hears.
        val activity = MyActivityManager.getInstance().getCurrentActivity() ?: return
        ConfirmDialog(activity, activity.getString(R.string.exit_content), activity.getString(R.string.exit_confirm),
            activity.getString(R.string.exit_cancel), callback, listener).show()
    }

    companion object {
        @JvmStatic
        fun create(listener: ConfirmDialog.IOnConfirm) = ExitDialogHelper(listener)
    }
}
