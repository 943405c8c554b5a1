/*
 * Binds each NovelVo into a NovelHolder with its author name. Row clicks go to the one Callback
 * the screen sets.
 */
package com.zenrivo.blackpearl.ui.recommend

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.customview.NovelHolder
import com.zenrivo.novel.server.api.vo.NovelVo

/** The floor's novels, paged; a click opens one. */
class RecommendAdapter : AdapterBase<NovelVo>() {

    interface Callback {
        fun onNovelClick(novel: NovelVo)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = NovelHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: NovelVo, position: Int) {
        (holder as NovelHolder).bind(item, item.authorName)
        // The callback is read at click time, so one set after binding still gets clicks. With no
        // callback set, the click is dropped.
        holder.itemView.setOnClickListener { callback?.onNovelClick(item) }
    }
}
