package com.zenrivo.blackpearl.databinding

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zenrivo.blackpearl.ui.customview.BottomContainer
import id.novelaku.R

/** Binding of res/layout/activity_index.xml: the tabs' pager and the bottom bar. */
class ActivityIndexBinding(root: View) : LayoutBinding(root) {
    @JvmField val vpContent: ViewPager = root.findViewById(R.id.vp_content)
    @JvmField val viewBottomContainer: BottomContainer = root.findViewById(R.id.view_bottom_container)
}
