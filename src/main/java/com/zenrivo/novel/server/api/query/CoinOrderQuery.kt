package com.zenrivo.novel.server.api.query

/**
 * Request body of CoinService.getCoinOrderInfo. The coin package, and where and for which novel it is bought.
 */
class CoinOrderQuery {
    var priceId: Long? = null
    var novelId: Long? = null
    var location: Int? = null
}
