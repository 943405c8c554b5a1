package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of VipService.getVipOrderInfo; the pay page charges it by its number.
 */
class VipOrderVo : Serializable {
    /**
     * The only field; the pay page needs nothing else to charge it.
     */
    var orderSn: String? = null
}
