/*
 * Inflates the reward-detail layout and exposes its tab strip and pager, both looked up once when
 * the binding is built.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import id.novelaku.R

/** Binding of res/layout/activity_reward_detail.xml. */
class ActivityRewardDetailBinding(root: View) : LayoutBinding(root) {
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    /**
     * Nothing here links this pager to tabLayout or gives it an adapter.
     */
    val viewViewpager: ViewPager = root.findViewById(R.id.view_viewpager)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityRewardDetailBinding(inflater.inflate(R.layout.activity_reward_detail, null, false))
    }
}
