/*
 * Inflates the phone_num_unbind layout and exposes the number text, the code input, the unbind
 * button and the get-code text, all looked up at construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/phone_num_unbind.xml. */
class PhoneNumUnbindBinding(root: View) : LayoutBinding(root) {
    val tvPhoneNum: TextView = root.findViewById(R.id.tv_phone_num)
    val edCode: EditText = root.findViewById(R.id.ed_code)
    /**
     * btnUnbind is plain View, which is enough for click listeners.
     */
    val btnUnbind: View = root.findViewById(R.id.btn_unbind)
    val tvGetCode: TextView = root.findViewById(R.id.tv_get_code)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = PhoneNumUnbindBinding(inflater.inflate(R.layout.phone_num_unbind, null, false))
    }
}
