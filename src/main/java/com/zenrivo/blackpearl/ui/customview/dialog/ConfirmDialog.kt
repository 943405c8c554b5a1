/*
 * Builds its view in onCreate from dialog_confirm, filling the content and the two button labels
 * from the constructor values; both callbacks are optional.
 */
package com.zenrivo.blackpearl.ui.customview.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import id.novelaku.R

/**
 * A question with a cancel and a confirm button. Confirming calls callback.onConfirm and
 * listener.onPositive; cancelling calls listener.onNegative. Either button closes the dialog.
 */
class ConfirmDialog(
    context: Context,
    private val content: String,
    private val confirmText: String,
    private val cancelText: String,
    private val callback: Callback? = null,
    private val listener: IOnConfirm? = null
) : Dialog(context) {

    interface Callback {
        fun onConfirm(dialog: ConfirmDialog)
    }

    interface IOnConfirm {
        fun onNegative()
        fun onPositive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain tv_content, tv_cancel and tv_confirm, or the findViewById calls
        // below fail.
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog.
                dismiss()
                listener?.onNegative()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            setOnClickListener {
                dismiss()
                // Receives this dialog after it has been dismissed, and is called before
                // listener.onPositive.
                callback?.onConfirm(this@ConfirmDialog)
                listener?.onPositive()
            }
        }
    }
}
