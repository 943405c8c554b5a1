package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of CoinService.chapterPayInfo: the user's coins, the auto-buy setting, whether the user
 * never bought before, and the purchase options (one chapter, several, the rest).
 */
class UserPayInfoVo : Serializable {
    var balance: Int? = null
    var autoBuy: Boolean? = null
    var firstBuy: Boolean? = null
    var showAutoBuy: Boolean? = null
    /**
     * The purchase options, each a ChapterPayInfoVo; null means the server sent none.
     */
    var payInfoList: List<ChapterPayInfoVo>? = null
}
