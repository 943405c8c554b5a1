/*
 * Keeps four tab views in step with a BottomContainer: a tap calls selectTab with that tab's
 * index, and each change of the container's observable pos marks only the matching tab as
 * selected.
 */
package com.zenrivo.blackpearl.databinding

import android.view.View
import androidx.databinding.Observable
import com.zenrivo.blackpearl.ui.customview.BottomContainer
import id.novelaku.R

/**
 * Binding of res/layout/view_bottom_container.xml: each tab shows itself selected while
 * `view.pos` is its index, and a tap calls `view.selectTab(index)`.
 */
class ViewBottomContainerBinding(root: View) : LayoutBinding(root) {

    /**
     * The list order fixes each tab's index: shelf 0, store 1, task 2, me 3.
     */
    private val tabs = listOf(R.id.tv_tab_shelf, R.id.tv_tab_store, R.id.tv_tab_task, R.id.tv_tab_me).map { root.findViewById<View>(it) }

    var view: BottomContainer? = null
        set(value) {
            // Assigning null returns before anything changes, so the previous view keeps its
            // listeners.
            field = value ?: return
            tabs.forEachIndexed { index, tab -> tab.setOnClickListener { value.selectTab(index) } }
            // Each non-null assignment adds another callback to that view's pos.
            value.pos.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) = showPos(value.pos.get())
            })
            // The callback fires only on later changes, so the current position is drawn here.
            showPos(value.pos.get())
        }

    private fun showPos(pos: Int) = tabs.forEachIndexed { index, tab -> tab.isSelected = index == pos }
}
