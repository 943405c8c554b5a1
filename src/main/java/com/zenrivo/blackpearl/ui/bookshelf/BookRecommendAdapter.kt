/*
 * Binds each recommended novel by handing the item_novel row view to NovelHolder.bind, with the
 * author's name passed alongside the novel.
 */
package com.zenrivo.blackpearl.ui.bookshelf

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrivo.blackpearl.ui.customview.NovelHolder
import com.zenrivo.novel.server.api.vo.NovelVo
import id.novelaku.R

/** Recommended novels, each a novel row. */
class BookRecommendAdapter : BaseQuickAdapter<NovelVo, BaseViewHolder>(R.layout.item_novel) {

    override fun convert(helper: BaseViewHolder, item: NovelVo) {
        NovelHolder.bind(helper.itemView, item, item.authorName)
    }
}
