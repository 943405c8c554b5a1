/*
 * Serializable order snapshot: id, type, order number, status, price, money type and payment
 * method.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class OrderStatusVo : Serializable {

    var id: Long? = null

    var type: Int? = null

    var orderSn: String? = null

    var status: Int? = null

    var price: Long? = null

    var moneyType: String? = null

    var paymentMethod: String? = null

    /**
     * price, moneyType and paymentMethod are left out of the printed text.
     */
    override fun toString() =
        "OrderStatusVo(id = $id, type = $type, orderSn = $orderSn, status = $status)"
}
