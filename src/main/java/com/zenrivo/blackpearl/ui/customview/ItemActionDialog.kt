/*
 * A dialog whose only content is one padded line of text; tapping it closes the dialog and then
 * calls the callback's remove.
 */
package com.zenrivo.blackpearl.ui.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import id.novelaku.R

/** The actions on a list item: remove it. */
class ItemActionDialog(context: Context) : Dialog(context) {

    interface Callback {
        fun remove()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * The view is built in onCreate, and the callback is read only on a tap, so setCallback may
     * come after show. Without a callback, a tap only dismisses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(context).apply {
            setPadding(48, 48, 48, 48)
            setText(R.string.history_remove)
            setOnClickListener {
                dismiss()
                callback?.remove()
            }
        })
    }
}
