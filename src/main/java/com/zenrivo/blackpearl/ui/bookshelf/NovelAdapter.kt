package com.zenrivo.blackpearl.ui.bookshelf

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.record.RecordHolder
import com.zenrivo.novel.server.api.vo.NovelVo

/** Rows of novels: the title, and at the end the mark that [mark] gives; a click goes to [onClick]. */
class NovelAdapter(private val mark: (NovelVo) -> String, private val onClick: (NovelVo) -> Unit) : AdapterBase<NovelVo>() {

    /**
     * Each novel is shown in a RecordHolder row.
     */
    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: NovelVo, position: Int) {
        (holder as RecordHolder).bind(item.name, null, mark(item))
        // The click gives the novel bound to this row.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    fun show(list: List<NovelVo>) {
        // Replaces the whole list and offers no more pages.
        clearData()
        setData(list, false)
    }
}
