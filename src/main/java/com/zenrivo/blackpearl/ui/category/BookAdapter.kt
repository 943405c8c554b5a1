/*
 * Fills LoadMoreAdapter's item rows with NovelHolder rows for a category's novels, with the author
 * name as the info line. Paging, the footer and the empty state come from AdapterBase. Clicks go
 * to a separate OnBookClickListener, not to AdapterBase's item listener.
 */
package com.zenrivo.blackpearl.ui.category

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.LoadMoreAdapter
import com.zenrivo.blackpearl.ui.customview.NovelHolder
import com.zenrivo.novel.server.api.vo.NovelVo

/** The novels of a category, paged; a click opens one. */
class BookAdapter : LoadMoreAdapter<NovelVo>() {

    interface OnBookClickListener {
        fun onBookClick(novel: NovelVo)
    }

    private var bookClickListener: OnBookClickListener? = null

    fun setOnBookClickListener(listener: OnBookClickListener) {
        bookClickListener = listener
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = NovelHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: NovelVo, position: Int) {
        (holder as NovelHolder).bind(item, item.authorName)
        // If no listener is set, a click does nothing.
        holder.itemView.setOnClickListener { bookClickListener?.onBookClick(item) }
    }
}
