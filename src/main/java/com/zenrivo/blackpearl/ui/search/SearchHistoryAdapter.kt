/*
 * Feeds a FlowLayout with one TextView tag per SearchHistory entry, showing its keyword. setData
 * swaps the list and asks the layout to rebuild. A tag click passes the whole entry to the
 * listener.
 */
package com.zenrivo.blackpearl.ui.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrivo.blackpearl.persistence.SearchHistory
import com.zenrivo.blackpearl.ui.customview.FlowLayout
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R

/** The searched keywords as tags; a click gives the keyword. */
class SearchHistoryAdapter(private val context: Context) : FlowLayout.Adapter() {

    interface OnItemClickListener {
        fun onItemClick(history: SearchHistory)
    }

    /**
     * The given list is held as is, not copied.
     */
    private var history: List<SearchHistory> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setData(list: List<SearchHistory>) {
        history = list
        notifyDataChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getCount() = history.size

    /**
     * A new TextView is built on each call; the setPadding values are pixels, not dp.
     */
    override fun getView(parent: ViewGroup, position: Int): View = TextView(context).apply {
        val item = history[position]
        text = item.keyword
        setPadding(24, 12, 24, 12)
        setTextColor(ColorUtils.getColor(R.color.colorDarkGray))
        // With no listener set, a click does nothing.
        setOnClickListener { listener?.onItemClick(item) }
    }
}
