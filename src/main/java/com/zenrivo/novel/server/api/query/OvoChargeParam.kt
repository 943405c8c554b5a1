package com.zenrivo.novel.server.api.query

/**
 * Request body of OrderService.xenditOvoCharge. The order to charge.
 */
class OvoChargeParam {
    var orderSn: String? = null
}
