/*
 * Inflates the activity_reward_koin layout and exposes its list and refresh wrapper, both looked
 * up at construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.novelaku.R

/** Binding of res/layout/activity_reward_koin.xml. */
class ActivityRewardKoinBinding(root: View) : LayoutBinding(root) {
    val rcv: RecyclerView = root.findViewById(R.id.rcv)
    /**
     * Nothing here sets srf's refresh listener or refreshing state.
     */
    val srf: SwipeRefreshLayout = root.findViewById(R.id.srf)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityRewardKoinBinding(inflater.inflate(R.layout.activity_reward_koin, null, false))
    }
}
