/*
 * Holds the billboard layout's tab strip, pager and title, each found once when the binding is
 * built; inflate creates the views unattached for the caller to place.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import id.novelaku.R

/** Binding of res/layout/activity_billboard.xml. */
class ActivityBillboardBinding(root: View) : LayoutBinding(root) {
    val stlTabs: TabLayout = root.findViewById(R.id.stl_tabs)
    val vpContent: ViewPager = root.findViewById(R.id.vp_content)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityBillboardBinding(inflater.inflate(R.layout.activity_billboard, null, false))
    }
}
