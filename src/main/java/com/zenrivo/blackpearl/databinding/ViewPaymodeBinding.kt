/*
 * Finds the pay mode cell's container, icon and title once at construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/view_paymode.xml. */
class ViewPaymodeBinding(root: View) : LayoutBinding(root) {
    val viewPayModeContainer: View = root.findViewById(R.id.view_pay_mode_container)
    val imgPayMode: ImageView = root.findViewById(R.id.img_pay_mode)
    val txtPayModeTitle: TextView = root.findViewById(R.id.txt_pay_mode_title)
}
