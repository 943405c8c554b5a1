/*
 * Shows ranked CommonRankVo entries in NovelHolder rows, with place and author as the info line.
 * setData replaces the whole list, and clicks go to the listener set by setOnItemClickListener.
 */
package com.zenrivo.blackpearl.ui.category

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.NovelHolder
import com.zenrivo.novel.server.api.vo.CommonRankVo

/** Ranked novels, each with its place and author; a click opens one. */
class BestsellerAdapter : RecyclerView.Adapter<NovelHolder>() {

    interface OnItemClickListener {
        fun onItemClick(novel: CommonRankVo)
    }

    private val books = ArrayList<CommonRankVo>()
    private var listener: OnItemClickListener? = null

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * show only after the next setData.
     */
    fun setData(list: List<CommonRankVo>) {
        books.clear()
        books.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NovelHolder(parent)

    override fun onBindViewHolder(holder: NovelHolder, position: Int) {
        val novel = books[position]
        // For rank 3 and author Ann this gives "#3 · Ann"; a null rank or author shows as the text
        // null.
        holder.bind(novel, "#${novel.rank} · ${novel.author}")
        // Without a listener a click does nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(novel) }
    }
}
