/*
 * Looks up the contents screen's views once when built. Each assignment to handler sets the click
 * listeners of four views, replacing the ones set before.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.bookdetail.content.ContentActivity
import id.novelaku.R

/**
 * Binding of res/layout/activity_content.xml; its variable `handler` takes the tabs' clicks
 * (chapters, bookmarks) and the online and downloaded lists'.
 */
class ActivityContentBinding(root: View) : LayoutBinding(root) {
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val ivCover: ImageView = root.findViewById(R.id.iv_cover)
    val viewTitleBar: View = root.findViewById(R.id.view_title_bar)
    val clContent: View = root.findViewById(R.id.cl_content)
    val llBookMark: View = root.findViewById(R.id.ll_book_mark)
    val tvChapters: TextView = root.findViewById(R.id.tv_chapters)
    val tvBookmarks: TextView = root.findViewById(R.id.tv_bookmarks)
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    val rlBookMark: RecyclerView = root.findViewById(R.id.rl_book_mark)
    val ivBack: View = root.findViewById(R.id.iv_back)

    var handler: ContentActivity? = null
        set(value) {
            field = value
            // Listeners capture value, the handler given in this assignment; a null handler leaves
            // the clicks doing nothing.
            tvChapters.setOnClickListener { value?.showChapters() }
            tvBookmarks.setOnClickListener {
                value?.showBookmarks()
                value?.loadBookmarks()
            }
            // tv_online and tv_local have no properties here, so they are looked up on each
            // assignment; false asks for the online list and true for the downloaded one.
            root.findViewById<View>(R.id.tv_online).setOnClickListener { value?.reloadChapters(false) }
            root.findViewById<View>(R.id.tv_local).setOnClickListener { value?.reloadChapters(true) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityContentBinding(inflater.inflate(R.layout.activity_content, null, false))
    }
}
