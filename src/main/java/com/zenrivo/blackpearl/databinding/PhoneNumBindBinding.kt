/*
 * Inflates the phone_num_bind layout and exposes its two inputs, its two buttons and the get-code
 * text, all looked up at construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/phone_num_bind.xml. */
class PhoneNumBindBinding(root: View) : LayoutBinding(root) {
    val edPhone: EditText = root.findViewById(R.id.ed_phone)
    /**
     * edPhone and edPhoneNum are separate EditText views, each from its own id.
     */
    val edPhoneNum: EditText = root.findViewById(R.id.ed_phone_num)
    val btnNext: View = root.findViewById(R.id.btn_next)
    val btnBindPhoneNum: View = root.findViewById(R.id.btn_bind_phone_num)
    /**
     * tvGetCode is a TextView so its text can be changed; the buttons are plain View.
     */
    val tvGetCode: TextView = root.findViewById(R.id.tv_get_code)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = PhoneNumBindBinding(inflater.inflate(R.layout.phone_num_bind, null, false))
    }
}
