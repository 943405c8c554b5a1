/*
 * Wraps the bestseller list layout and finds its single RecyclerView once; inflate builds the
 * views without a parent, so the caller attaches them.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R

/** Binding of res/layout/activity_bestseller_list.xml. */
class ActivityBestsellerListBinding(root: View) : LayoutBinding(root) {
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityBestsellerListBinding(inflater.inflate(R.layout.activity_bestseller_list, null, false))
    }
}
