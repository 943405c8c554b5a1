/*
 * Holds a type string and a price id for a payment list, serializable.
 */
package com.zenrivo.novel.server.api.query

import java.io.Serializable

class PayListQuery :Serializable{
    var type :String?=null
    var priceId :Long?=null

    override fun toString(): String {
        return "PayListQuery(priceId=$priceId, type=$type)"
    }

}
