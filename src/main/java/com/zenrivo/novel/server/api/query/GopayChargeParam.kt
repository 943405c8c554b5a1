/*
 * Holds orderId and callBack as nullable strings, with no methods.
 */
package com.zenrivo.novel.server.api.query

class GopayChargeParam{
    var orderId :String?=null
    var callBack :String?=null
}
