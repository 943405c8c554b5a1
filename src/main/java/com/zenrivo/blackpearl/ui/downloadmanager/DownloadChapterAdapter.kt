/*
 * Keeps its own copy of the downloaded chapters and a set of chosen ids. Outside edit mode a row
 * tap asks the listener to open the chapter, and in edit mode it toggles the id. Each change to
 * the choice rebinds every row and reports to the listener whether all chapters are chosen and
 * whether any is.
 */
package com.zenrivo.blackpearl.ui.downloadmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.ui.customview.StatusView
import id.novelaku.R

/**
 * The downloaded chapters: a tap opens one, or in edit mode chooses it.
 */
class DownloadChapterAdapter : RecyclerView.Adapter<DownloadChapterAdapter.Holder>() {

    interface SelectionListener {
        fun updateSelectIcon(selected: Boolean)
        fun updateBinStatus(selected: Boolean)
        fun openChapter(novelId: Long, chapterId: Long)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: StatusView = view.findViewById(R.id.iv_check)
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    private val chapters = ArrayList<ChapterEntity>()
    private val selected = LinkedHashSet<Long>()
    private var editable = false
    private var listener: SelectionListener? = null

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    fun setData(list: List<ChapterEntity>) {
        chapters.clear()
        chapters.addAll(list)
        // Ids of chapters no longer listed are dropped, so hasSelected and selectedIds only report
        // listed chapters; the listener is not told here.
        selected.retainAll(list.map { it.id }.toSet())
        notifyDataSetChanged()
    }

    fun isEditable() = editable

    fun setEditable(editable: Boolean) {
        this.editable = editable
        // Entering or leaving edit mode starts from an empty choice.
        selected.clear()
        changed()
    }

    fun hasSelected() = selected.isNotEmpty()

    fun selectedIds() = selected.toList()

    /** Chooses every chapter, or none when all were chosen. */
    fun selectAllItems() {
        // Example: with 3 chapters and 3 chosen, all are cleared; with 2 chosen, all 3 become
        // chosen.
        if (selected.size == chapters.size) selected.clear() else selected.addAll(chapters.map { it.id })
        changed()
    }

    private fun changed() {
        notifyDataSetChanged()
        // With no chapters the all-chosen flag is false, though the empty choice matches the empty
        // list.
        listener?.updateSelectIcon(chapters.isNotEmpty() && selected.size == chapters.size)
        listener?.updateBinStatus(selected.isNotEmpty())
    }

    override fun getItemCount() = chapters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_downloaded_chapter, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chapter = chapters[position]
        holder.name.text = chapter.name
        holder.check.visibility = if (editable) View.VISIBLE else View.GONE
        holder.check.setStatus(chapter.id in selected)
        holder.itemView.setOnClickListener {
            if (!editable) {
                listener?.openChapter(chapter.novelId, chapter.id)
            } else {
                // remove returns false when the id was not chosen, so this one line toggles it.
                if (!selected.remove(chapter.id)) selected.add(chapter.id)
                changed()
            }
        }
    }
}
