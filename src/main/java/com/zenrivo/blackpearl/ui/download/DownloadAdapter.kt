/*
 * Holds the full chapter list, the bought and saved id sets and the ticked ids, and the selection,
 * price and mode properties are recomputed from these on every read. Changes to the chapters, the
 * bought ids or the whole selection rebind every row and tell the listener. A single checkbox tap
 * only tells the listener.
 */
package com.zenrivo.blackpearl.ui.download

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.vo.ChapterVo
import id.novelaku.R

/**
 * A novel's chapters to tick for download, each with its price, or that it is free, bought or
 * already saved.
 */
class DownloadAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemSelectListener {
        fun onSelectionChanged()
    }

    private var all: List<ChapterVo> = emptyList()
    private var paid: Set<Long> = emptySet()
    private var saved: Set<Long> = emptySet()
    /**
     * Ticked ids in tick order; chapters and selectedIds reorder them by the chapter list.
     */
    private val selected = LinkedHashSet<Long>()
    private var listener: OnItemSelectListener? = null

    /** The selected chapters, in the novel's order. */
    val chapters: List<ChapterVo> get() = all.filter { it.id in selected }
    val selectedIds: List<Long> get() = chapters.map { it.id }
    /** The coins that the selected chapters not bought yet cost. */
    val totalPrice: Double get() = chapters.filter { it.id !in paid }.sumOf { it.price }.toDouble()
    /** Some selected chapters must be bought first. */
    val isSelectionMode: Boolean get() = totalPrice > 0

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    fun setChapters(chapters: List<ChapterVo>) {
        all = chapters
        // Ticks whose chapter left the list are dropped, so selection, price and mode only count
        // chapters still shown.
        selected.retainAll(chapters.map { it.id }.toSet())
        changed()
    }

    fun setPaid(ids: List<Long>) {
        paid = ids.toSet()
        changed()
    }

    fun setSaved(ids: Set<Long>) {
        saved = ids
        // Saved ids only change labels, so the listener is not told.
        notifyDataSetChanged()
    }

    fun selectAll() {
        selected.addAll(all.map { it.id })
        changed()
    }

    private fun changed() {
        notifyDataSetChanged()
        listener?.onSelectionChanged()
    }

    override fun getItemCount() = all.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_download_chapter, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chapter = all[position]
        val box = holder.itemView.findViewById<CheckBox>(R.id.cb_select)
        box.text = chapter.name
        // The old listener is removed before isChecked is set; otherwise a recycled row's listener
        // would fire for its previous chapter and change that chapter's tick.
        box.setOnCheckedChangeListener(null)
        box.isChecked = chapter.id in selected
        box.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(chapter.id) else selected.remove(chapter.id)
            listener?.onSelectionChanged()
        }
        // Saved wins over free, and free over bought: a chapter priced 5 that is bought and saved
        // shows the saved text, and one priced 0 shows free even if its id is among the bought.
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = when {
            chapter.id in saved -> ColorUtils.getString(R.string.chapter_saved)
            chapter.price == 0 -> ColorUtils.getString(R.string.chapter_free)
            chapter.id in paid -> ColorUtils.getString(R.string.chapter_bought)
            else -> "${chapter.price} ${ColorUtils.getString(R.string.book_money_unit)}"
        }
    }
}
