package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Order returned by CoinService.getCoinOrderInfo and RewardService.getRewardOrder; the gift page
 * passes it on to the pay page, which charges it by its number.
 */
class OrderVo : Serializable {
    /**
     * The number the pay page charges by; pass it on unchanged.
     */
    var orderSn: String? = null
    var price: Int? = null
}
