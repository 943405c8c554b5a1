package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One coin price of the CoinService price lists; a cashAmount of 0 marks a free trial.
 */
class CoinPriceVo : Serializable {

    var cashAmount: Int? = null
}
