package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of VipService.getVipOrderInfo: the order to pay for a VIP plan.
 */
class VipOrderVo : Serializable {
    var orderId: Long? = null

    var productName: String? = null

    var price: Int? = null
}
