/*
 * Finds the gift cell's container, image, star view, star text, name and cost once at
 * construction, with their types, so callers can fill them directly.
 */
package com.zenrivo.blackpearl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/view_gift.xml. */
class ViewGiftBinding(root: View) : LayoutBinding(root) {
    val viewGiftContainer: View = root.findViewById(R.id.view_gift_container)
    val imgGift: ImageView = root.findViewById(R.id.img_gift)
    val viewGiftStar: View = root.findViewById(R.id.view_gift_star)
    val tvGiftStar: TextView = root.findViewById(R.id.tv_gift_star)
    val tvGiftName: TextView = root.findViewById(R.id.tv_gift_name)
    val tvGiftCost: TextView = root.findViewById(R.id.tv_gift_cost)
}
