/*
 * Inflates the phone_num_show layout and exposes the unbind text and the phone-number text, both
 * looked up at construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/phone_num_show.xml. */
class PhoneNumShowBinding(root: View) : LayoutBinding(root) {
    val tvUnbind: TextView = root.findViewById(R.id.tv_unbind)
    /**
     * Typed TextView so callers can set the number shown.
     */
    val tvPhoneNum: TextView = root.findViewById(R.id.tv_phone_num)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = PhoneNumShowBinding(inflater.inflate(R.layout.phone_num_show, null, false))
    }
}
