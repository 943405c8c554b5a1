/*
 * AdapterBase rows that show bookmarks as TextViews with the chapter name; clicks go to
 * AdapterBase's item listener.
 */
package com.zenrivo.blackpearl.ui.customview.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.novel.server.api.vo.BookmarkVo

/** The bookmarks of a novel, by chapter; a click gives the bookmark. */
class BookmarkAdapter : AdapterBase<BookmarkVo>() {

    /** No bookmarks: the empty state. */
    fun showEmpty() {
        // After this the list is empty and hasMore is false. AdapterBase then shows the empty
        // footer, but only when a load-more listener is set, because hasFooter requires one.
        clearData()
        setData(emptyList(), loadMore = false)
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: BookmarkVo, position: Int) {
        (holder.itemView as TextView).text = item.chapterName
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(item) }
    }
}
