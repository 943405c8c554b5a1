/*
 * Charge response with a code, a message, a payment price and a phone number. The companion lists
 * eight code strings, each equal to its own name.
 */
package com.zenrivo.novel.server.api.vo

class OvoChargeVo {

    /**
     * These are declared with val, not const, so they are read through companion getters.
     * Comparing code against them with == checks string content.
     */
    companion object {
        val PHONE_NUMBER_NOT_REGISTERED = "PHONE_NUMBER_NOT_REGISTERED"
        val USER_DID_NOT_AUTHORIZE_THE_PAYMENT = "USER_DID_NOT_AUTHORIZE_THE_PAYMENT"
        val USER_DECLINED_THE_TRANSACTION = "USER_DECLINED_THE_TRANSACTION"
        val EXTERNAL_ERROR = "EXTERNAL_ERROR"
        val SENDING_TRANSACTION_ERROR = "SENDING_TRANSACTION_ERROR"
        val EWALLET_APP_UNREACHABLE = "EWALLET_APP_UNREACHABLE"
        val DUPLICATE_PAYMENT = "DUPLICATE_PAYMENT"
        val REQUEST_FORBIDDEN_ERROR = "REQUEST_FORBIDDEN_ERROR"
    }

    var code: String? = null
    var message: String? = null
    var paymentPrice: Double? = null
    var phone: String? = null
}
