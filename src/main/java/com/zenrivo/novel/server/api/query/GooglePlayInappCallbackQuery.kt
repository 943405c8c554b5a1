package com.zenrivo.novel.server.api.query

/**
 * Request body of OrderService.notifyGpInapp. The order that a Google Play purchase paid.
 */
class GooglePlayInappCallbackQuery {
    var orderSn: String? = null
    var productId: String? = null
    /**
     * The token Google Play gave the purchase of productId.
     */
    var purchaseToken: String? = null
}
