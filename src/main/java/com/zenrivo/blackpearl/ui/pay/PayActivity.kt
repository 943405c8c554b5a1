/*
 * Runs one payment from an intent carrying the order number, payment method and SKU. onCreate
 * picks the path: GoPay opens the charge link the server returns, OVO only starts the charge, and
 * any other method launches Play Billing, whose listener sends the purchase token to the server
 * and then asks for the status. For provider charges, the status is asked on resume or on back.
 * Every outcome ends in report, which publishes paid or not paid to UserManager.paymentState()
 * once and finishes; any request error counts as not paid.
 */
package com.zenrivo.blackpearl.ui.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.GooglePlayInappCallbackQuery
import com.zenrivo.novel.server.api.query.GopayChargeParam
import com.zenrivo.novel.server.api.query.OvoChargeParam
import com.zenrivo.novel.server.api.service.OrderService
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.zenrivo.novel.server.api.vo.VipOrderVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Pays one order with the chosen method: GoPay and OVO through the server's charge endpoints (the
 * user pays in the provider's app and comes back), Google through Play Billing. Then it asks the
 * server for the order's status and reports paid or not paid in UserManager.paymentState().
 */
class PayActivity : BaseActivity() {

    companion object {
        /** An order of a coin package or a gift ([tag] "gift"), for a novel and chapter. */
        fun createIntent(ctx: Context, order: OrderVo, payment: PaymentMethodVo, skuId: String,
                         novelId: Long, chapterId: Long?, tag: String): Intent =
            intent(ctx, order.orderSn, payment, skuId, tag).apply {
                // Coin and gift orders carry the novel id, and a null chapter id is simply left
                // out of the extras.
                putExtra("novelId", novelId)
                chapterId?.let { putExtra("chapterId", it) }
            }

        /** A VIP subscription's order. */
        fun createIntent(ctx: Context, order: VipOrderVo, payment: PaymentMethodVo, skuId: String): Intent =
            intent(ctx, order.orderSn, payment, skuId, "vip")

        /**
         * Every creator writes these four extras. onCreate reads orderSn, payment and skuId back
         * under the same keys.
         */
        private fun intent(ctx: Context, orderSn: String?, payment: PaymentMethodVo, skuId: String, tag: String) =
            Intent(ctx, PayActivity::class.java)
                .putExtra("orderSn", orderSn)
                .putExtra("payment", payment)
                .putExtra("skuId", skuId)
                .putExtra("tag", tag)
    }

    /**
     * Cleared in onDestroy, so answers that arrive after the activity is gone are dropped.
     */
    private val disposables = CompositeDisposable()
    private var orderSn: String? = null
    /** A provider's charge was made: the user pays in the provider's app, and the status is asked on return. */
    private var charged = false
    /**
     * Guards report so the outcome is published and finish is called only once, for example when
     * an error and a status answer both arrive.
     */
    private var reported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderSn = intent.getStringExtra("orderSn")
        val payment = intent.getSerializableExtra("payment") as? PaymentMethodVo
        // Without an order number or a readable payment method there is nothing to pay, so not
        // paid is reported at once.
        if (orderSn == null || payment == null) {
            report(false)
            return
        }
        showLoading()
        when (payment.identify) {
            "gopay" -> request(GopayChargeParam().apply { orderId = orderSn }, service()::midtransGopayCharge) { link ->
                charged = true
                try {
                    // A null link, or no app to open it, throws and is caught here. charged is
                    // already true, so pressing back still asks for the status.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link!!)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "ovo" -> request(OvoChargeParam().apply { orderSn = this@PayActivity.orderSn }, service()::xenditOvoCharge) {
                // OVO has no link to open, so the status is asked only on a later resume or on
                // back.
                charged = true
            }
            else -> BillingClient(GooglePurchaseListener(this)).launchBillingFlow(this, intent.getStringExtra("skuId") ?: "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Before a provider charge nothing is asked. Returning from the provider's app asks the
        // server whether the order is now paid.
        if (charged) {
            checkStatus()
        }
    }

    override fun onBackPressed() {
        // Back never leaves without a report: after a charge it waits for the status answer,
        // otherwise it reports not paid at once.
        if (charged) checkStatus() else report(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    private fun checkStatus() {
        // An empty order number is sent when none is held. Only an answer of exactly true counts
        // as paid, so null or false report not paid.
        request(orderSn ?: "", service()::getOrderStatus) { paid -> report(paid == true) }
    }

    private fun report(paid: Boolean) {
        if (reported) return
        reported = true
        hideLoading()
        // The value is set before finish, so observers such as PopupPresenter's payment observer
        // get the outcome even as the activity closes.
        UserManager.paymentState().value = paid
        finish()
    }

    private fun service() = AndroidBase.getService(OrderService::class.java)

    /**
     * Wraps one query in a request, checks the answer, runs on IO and hands the possibly null data
     * to onData on the main thread. Any error reports not paid, which also ends the activity.
     */
    private fun <Q, T> request(query: Q, call: (RequestBean<Q>) -> Observable<ResponseBean<T>>, onData: (T?) -> Unit) {
        val request = RequestBean(query)
        disposables.add(call(request).compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onData(it.data) }, { report(false) }))
    }

    /** A Google Play purchase goes to the server with its token; anything else is not paid. */
    private class GooglePurchaseListener(private val activity: PayActivity) : BillingClient.PurchasesUpdatedListener {
        override fun onPurchasesUpdated(responseCode: Int, purchaseToken: String?) {
            // A cancelled or failed purchase, or one without a token, is reported as not paid.
            if (responseCode != BillingClient.OK || purchaseToken == null) {
                activity.report(false)
                return
            }
            val query = GooglePlayInappCallbackQuery().apply {
                orderSn = activity.orderSn
                productId = activity.intent.getStringExtra("skuId")
                this.purchaseToken = purchaseToken
            }
            // The status is asked only after the server accepted the token; the notify answer's
            // own data is ignored.
            activity.request(query, activity.service()::notifyGpInapp) { activity.checkStatus() }
        }
    }
}
