/*
 * Inflates popup_confirm once into a focusable PopupWindow that spans the full width. show centres
 * it over the activity's decor view, and each showing first clears the text field. Confirm closes
 * the window and passes the field's text, which may be empty, to the listener; cancel only closes
 * it.
 */
package com.zenrivo.blackpearl.ui.customview.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import id.novelaku.R

/** A confirm pop-up with a line to write in (a reason); confirming hands the line to [listener]. */
class PopupDialog2(private val activity: Activity, private val listener: OnClickListener) {

    interface OnClickListener {
        fun onClick(text: String)
    }

    private val content = LayoutInflater.from(activity).inflate(R.layout.popup_confirm, null)
    /**
     * With focusable set to true, the EditText can take keyboard input.
     */
    private val window = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    init {
        content.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            window.dismiss()
            listener.onClick(content.findViewById<EditText>(R.id.ed_text).text.toString())
        }
        content.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { window.dismiss() }
    }

    fun show() {
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Clearing first keeps the text of an earlier showing from appearing again.
        content.findViewById<EditText>(R.id.ed_text).text.clear()
        window.showAtLocation(parent, gravity, x, y)
    }
}
