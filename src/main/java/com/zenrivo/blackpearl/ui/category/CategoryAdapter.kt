/*
 * Lists the category tags as plain TextViews, and each setData puts an "all" entry with id -1
 * ahead of the server's types. The selection is kept only as an id. A click just reports the tag's
 * id to the listener, so the mark moves only when the screen calls setSelectedTagId.
 */
package com.zenrivo.blackpearl.ui.category

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.vo.NovelTypeVo
import id.novelaku.R

/** The category tags, "all" (-1) first; the selected one is marked, a click selects one. */
class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSelectListener {
        fun onSelect(tagId: Long)
    }

    private val tags = ArrayList<NovelTypeVo>()
    /**
     * Starts at -1, so the "all" entry is marked before any selection is made.
     */
    private var selectedTagId = -1L
    private var selectListener: OnSelectListener? = null

    fun setData(types: List<NovelTypeVo>) {
        tags.clear()
        // The synthetic entry is rebuilt on every setData, so it never appears twice.
        tags.add(NovelTypeVo().apply { id = -1; name = ColorUtils.getString(R.string.all) })
        tags.addAll(types)
        notifyDataSetChanged()
    }

    fun setSelectedTagId(tagId: Long) {
        selectedTagId = tagId
        notifyDataSetChanged()
    }

    fun setSelectListener(listener: OnSelectListener) {
        selectListener = listener
    }

    override fun getItemCount() = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 16, 24, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tag = tags[position]
        (holder.itemView as TextView).run {
            text = tag.name
            // The match is by id, so any tag that shares the selected id is coloured too.
            setTextColor(ColorUtils.getColor(if (tag.id == selectedTagId) R.color.colorPrimary else R.color.colorDarkGray))
            // Selecting "all" reports -1.
            setOnClickListener { selectListener?.onSelect(tag.id!!) }
        }
    }
}
