/*
 * Finds the category screen's two lists, its refresh layout and its title once when built, so
 * later use needs no lookup; inflate makes the views without a parent for the caller to attach.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.novelaku.R

/** Binding of res/layout/activity_category.xml. */
class ActivityCategoryBinding(root: View) : LayoutBinding(root) {
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    val rcvCategory: RecyclerView = root.findViewById(R.id.rcv_category)
    val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityCategoryBinding(inflater.inflate(R.layout.activity_category, null, false))
    }
}
