package com.zenrivo.blackpearl.ui.webview

import com.zenrivo.novel.server.api.vo.PaymentMethodVo

/**
 * What a page hears from a payment: the one method to pay with, or the methods to choose from,
 * then whether it was paid.
 */
interface PayCallback {
    fun payWithPayment(payment: PaymentMethodVo?)

    /**
     * msg may be null.
     */
    fun onPayFinish(isSuccess: Boolean, msg: String?)

    /**
     * Both the list and its entries may be null.
     */
    fun showPaymentDialog(payment: ArrayList<PaymentMethodVo?>?)
}
