/*
 * Watches the sibling AppBarLayout in a CoordinatorLayout and, on each move of it, reports to an
 * optional listener whether the bar sits at the very top.
 */
package com.zenrivo.blackpearl.ui.bookstore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class PosBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private var topStateListener: TopStateListener? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    /**
     * The bar counts as top only at a y of exactly 0. For example, a bar scrolled up by 40 px has
     * a y of -40 and reports false. Returning true tells the parent that the child may have
     * changed.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.y == 0f) {
            topStateListener?.onTopChanged(true)
        } else {
            topStateListener?.onTopChanged(false)
        }
        return true
    }

    interface TopStateListener {
        fun onTopChanged(isTop: Boolean)
    }
}
