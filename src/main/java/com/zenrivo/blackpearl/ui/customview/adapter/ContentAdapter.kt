package com.zenrivo.blackpearl.ui.customview.adapter

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.vo.ChapterVo
import id.novelaku.R

/** The chapters of a novel, paged; a locked one shows its price; a click gives the chapter. */
class ContentAdapter : AdapterBase<ChapterVo>() {

    /** The rows' text size (sp). */
    var textSize = 16f
        set(value) {
            field = value
            // The size is applied only when rows are bound, so the setter rebinds every row.
            notifyDataSetChanged()
        }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: ChapterVo, position: Int) {
        (holder.itemView as TextView).run {
            // Only locked == 1 counts as locked; any other value shows the plain name.
            text = if (item.locked == 1) context.getString(R.string.chapter_locked, item.name, item.price) else item.name
            // SP units follow the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            setTextColor(ColorUtils.getColor(if (item.locked == 1) R.color.colorGray else R.color.colorBlack))
            setOnClickListener { itemClickListener?.onItemClick(item) }
        }
    }
}
