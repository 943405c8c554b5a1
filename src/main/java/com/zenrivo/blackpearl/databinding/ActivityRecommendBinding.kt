/*
 * Inflates the recommend layout and exposes its list, the swipe-to-refresh wrapper and the title,
 * each looked up once at construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.novelaku.R

/** Binding of res/layout/activity_recommend.xml. */
class ActivityRecommendBinding(root: View) : LayoutBinding(root) {
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    /**
     * Nothing here sets a refresh listener or the refreshing state, so the spinner does nothing
     * until a caller wires it.
     */
    val rlRefresh: SwipeRefreshLayout = root.findViewById(R.id.rl_refresh)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityRecommendBinding(inflater.inflate(R.layout.activity_recommend, null, false))
    }
}
