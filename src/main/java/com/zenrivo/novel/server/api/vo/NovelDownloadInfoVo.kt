package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of the NovelService download-info calls: a novel's chapters, and the coins its chapters
 * that the user has not bought yet cost.
 */
class NovelDownloadInfoVo : Serializable {
    var novelId: Long? = null
    var chapterCount: Int? = null
    /**
     * Coins for the unbought chapters only; chapters already bought add nothing.
     */
    var unboughtPrice: Int? = null
}
