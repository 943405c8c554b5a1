package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of CoinService.getConsumeRecord: the coins spent, on what, when (seconds).
 */
class ConsumeRecordVo : Serializable {
    /**
     * Seconds, not milliseconds: multiply by 1000 before comparing with System.currentTimeMillis()
     * or building a Date.
     */
    var time: Long? = null

    var coin: Int? = null

    var description: String? = null
}
