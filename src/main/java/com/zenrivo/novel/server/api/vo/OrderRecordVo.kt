package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of OrderService.getOrderRecord and getVipOrderRecord: a paid order, when (seconds).
 */
class OrderRecordVo : Serializable {
    /**
     * In seconds; multiply by 1000 before building a java.util.Date.
     */
    var time: Long? = null

    var money: Int? = null

    var description: String? = null
}
