package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One VIP price of VipService.getVipPriceList. The prices are non-null and start at 0, since the
 * VIP page formats them directly.
 */
class VipPriceVo : Serializable {

    var id: Long? = null

    var name: String? = null

    /** The store product that pays for it. */
    var skuId: String? = null

    /**
     * Defaults to 0 and is never null, so the page formats it without checks.
     */
    var discountPrice: Int = 0

    var originalPrice: Int = 0
}
