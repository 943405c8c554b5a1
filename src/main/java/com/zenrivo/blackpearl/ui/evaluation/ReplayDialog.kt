/*
 * Shows the reply dialog from its layout. Each tap on the send view hands the edit field's current
 * text to the callback, and the dialog neither closes itself nor clears the field.
 */
package com.zenrivo.blackpearl.ui.evaluation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import id.novelaku.R

/** The reply box: what is written goes to [callback] on send. */
class ReplayDialog(activity: Activity, private val callback: ReplayCallback) : Dialog(activity) {

    /**
     * The dialog always passes a non-null string, which may be empty when nothing was typed.
     */
    interface ReplayCallback {
        fun back(s: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_replay)
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            callback.back(findViewById<EditText>(R.id.ed_replay).text.toString())
        }
    }
}
