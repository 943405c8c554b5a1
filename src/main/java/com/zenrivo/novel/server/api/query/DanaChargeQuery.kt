/*
 * Holds orderSn and redirectUrl as nullable strings, with no methods.
 */
package com.zenrivo.novel.server.api.query

class DanaChargeQuery {
    var orderSn: String? = null
    var redirectUrl: String? = null
}
