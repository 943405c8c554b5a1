package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of RankService.getHeatRank: the novels of one board, in rank order.
 */
class RankListVo : Serializable {

    /**
     * Index 0 is first place; the annotation keeps the setter's Java type free of wildcards.
     */
    var list: List<@JvmSuppressWildcards CommonRankVo>? = null
}
