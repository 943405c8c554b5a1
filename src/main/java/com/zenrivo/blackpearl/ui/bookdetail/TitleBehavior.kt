/*
 * CoordinatorLayout behavior that follows an AppBarLayout and tells an optional listener whether a
 * title should show. On every app bar move it compares the bar's y with the negative height of the
 * bar's first child: an exact match (fully scrolled up) reports VISIBLE, any other position
 * reports GONE. For a first child 168 px tall, y = -168 gives VISIBLE and y = -100 gives GONE.
 * Reports repeat on every move, and nothing is reported until setListener is called.
 */
package com.zenrivo.blackpearl.ui.bookdetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import id.novelaku.R

/**
 * 标题行为处理
 */
class TitleBehavior(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private var listener: TitleVisibilityListener? = null

    fun setListener(listener: TitleVisibilityListener) {
        this.listener = listener
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Only AppBarLayout siblings trigger onDependentViewChanged.
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        val scroll = dependency.y.toInt()
        val toolbar = (dependency as AppBarLayout).getChildAt(0)
        if (scroll == -toolbar.height) {//完全滑上去
            listener?.onVisibilityChanged(View.VISIBLE)
        } else {//未完全滑上去
            child.findViewById<View>(R.id.tv_title).apply {
                visibility
                listener?.onVisibilityChanged(View.GONE)
            }
        }
        return true
    }

    interface TitleVisibilityListener {
        fun onVisibilityChanged(visibility: Int)
    }
}
