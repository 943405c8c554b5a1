/*
 * Looks up the author page's list and pull-to-refresh views once, when the binding is built;
 * inflate creates the layout without a parent and wraps it.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.novelaku.R

/** Binding of res/layout/activity_author_page.xml. */
class ActivityAuthorPageBinding(root: View) : LayoutBinding(root) {
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)

    companion object {
        // @JvmStatic lets Java callers write ActivityAuthorPageBinding.inflate(inflater) directly.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityAuthorPageBinding(inflater.inflate(R.layout.activity_author_page, null, false))
    }
}
