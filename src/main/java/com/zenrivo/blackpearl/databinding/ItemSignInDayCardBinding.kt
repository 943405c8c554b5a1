/*
 * Wraps an already inflated item_sign_in_day_card root and exposes its day index, star count and
 * mask views; it has no inflate, so callers pass in the root.
 */
package com.zenrivo.blackpearl.databinding

import android.view.View
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/item_sign_in_day_card.xml. */
class ItemSignInDayCardBinding(root: View) : LayoutBinding(root) {
    val tvDayIndex: TextView = root.findViewById(R.id.tv_day_index)
    val tvStarCount: TextView = root.findViewById(R.id.tv_star_count)
    /**
     * rvMask is plain View, enough to toggle its visibility over the card.
     */
    val rvMask: View = root.findViewById(R.id.rv_mask)
}
