package com.zenrivo.blackpearl.ui.search

import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.NovelVo

/** A novel chosen on the search screen: from a list of the given item layout, a rank item, or a recommended one. */
interface NovelClickListener {
    /**
     * type is the item layout of the list clicked: item_trending_search for a trending item,
     * item_novel for a search result.
     */
    fun onTrendingItemClick(novel: NovelVo, type: Int)

    fun onRankItemClick(novel: CommonRankVo)

    fun onKiraItemClick(novel: NovelVo)
}
