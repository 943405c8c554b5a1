/*
 * Serializable payment option with an id, an identify string, a minimum price, a name, a mark type
 * and a payment link.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class PaymentMethodVo : Serializable {
    
    var id: Long? = null

    var identify: String? = null

    var minPrice: Int? = null

    var name: String? = null

    var markType: Int? = null

    var paymentLink: String? = null

}
