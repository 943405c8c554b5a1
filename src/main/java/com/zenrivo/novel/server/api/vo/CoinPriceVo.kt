package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One coin price of the CoinService price lists; a cashAmount of 0 marks a free trial.
 */
class CoinPriceVo : Serializable {

    var id: Long? = null
    var coin: Int? = null
    var skuId: String? = null

    var cashAmount: Int? = null
}
