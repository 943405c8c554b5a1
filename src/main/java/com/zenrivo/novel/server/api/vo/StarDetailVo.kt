package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of StarService.getStarDetails: stars gained or transferred, why, when (seconds).
 */
class StarDetailVo : Serializable {
    /**
     * In seconds, like OrderRecordVo.time; multiply by 1000 for milliseconds.
     */
    var time: Long? = null

    var stars: Int? = null

    var description: String? = null
}
