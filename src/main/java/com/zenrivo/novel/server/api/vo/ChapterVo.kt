/*
 * Open, serializable chapter record holding prices, neighbour ids, word counts, content URLs and
 * lock state. id defaults to 0L, while novelId, preId and nextId may be null.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

open class ChapterVo : Serializable {
    var id = 0L
    var novelId: Long? = null
    var name: String? = null
    var charge: Int = 0
    var price: Int = 0
    var orignPrice: Int = 0
    var preId: Long? = null
    /**
     * toString prints only id, so log output never shows prices, lock state or content URLs.
     */
    override fun toString(): String {
        return "ChapterVo(id=$id)"
    }

    var nextId: Long? = null
    var autoBuy: Boolean = false
    var wordCount: Long = 0
    var preTotalWordCount: Long = 0
    var realWordCount: Long = 0
    var lastUpdateTime: Long = 0
    var sort: Long = 0
    var contentUrl: String? = null
    var encryContentUrl: String? = null
    var shortContentUrl: String? = null
    var size: Long = 0
    var timeLimitFree: Boolean = false
    var locked: Int = 0
    var chargeStatus: Int = 0
}
