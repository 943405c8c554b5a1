/*
 * Inflates the star-detail layout, exposes its tabs and pager, and attaches the rules link to the
 * assigned StarDetailActivity.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenrivo.blackpearl.ui.stardetail.StarDetailActivity
import id.novelaku.R

/** Binding of res/layout/activity_star_detail.xml. */
class ActivityStarDetailBinding(root: View) : LayoutBinding(root) {
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    /**
     * Nothing here links the pager to tabLayout or gives it an adapter.
     */
    val viewViewpager: ViewPager = root.findViewById(R.id.view_viewpager)

    /** The screen; the rules link calls its openRules. */
    var starDetail: StarDetailActivity? = null
        set(value) {
            field = value
            // tv_rule is looked up each time starDetail is set; after a null assignment, its
            // clicks are consumed and do nothing.
            root.findViewById<View>(R.id.tv_rule).setOnClickListener { value?.openRules() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityStarDetailBinding(inflater.inflate(R.layout.activity_star_detail, null, false))
    }
}
