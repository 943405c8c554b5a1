/*
 * Drives a coin purchase and reports pop-up actions to the server. pay fetches the coin order and
 * then the payment methods in one chain, keeps the order, and gives the page either the single
 * method or the list to choose from. getSdkPayAddress then starts PayActivity and watches
 * UserManager.paymentState() until a non-null outcome arrives, which finishPay turns into a
 * refresh, an optional chapter purchase and the page's onPayFinish. payLoading drives the
 * activity's loading dialog. The order, novel, chapter query and callback are overwritten by each
 * pay call, so only the latest payment is tracked.
 */
package com.zenrivo.blackpearl.ui.popupdialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.common.DefaultErrorHandler
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.blackpearl.event.RechargeEvent
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.base.BaseViewModel
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.webview.PayCallback
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.Constant
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.ChapterPayInfoQuery
import com.zenrivo.novel.server.api.query.CoinOrderQuery
import com.zenrivo.novel.server.api.query.DialogActionCallbackQuery
import com.zenrivo.novel.server.api.query.PayListQuery
import com.zenrivo.novel.server.api.service.CoinService
import com.zenrivo.novel.server.api.service.DialogService
import com.zenrivo.novel.server.api.service.OrderService
import com.zenrivo.novel.server.api.vo.CoinPriceVo
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.zhexinit.ov.common.bean.RequestBean
import id.novelaku.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Pays for a coin package from a web page or a pop-up: gets the order and the payment methods
 * from the server, pays with the chosen method in PayActivity, and tells the page whether it was
 * paid (the user is refreshed then). Also reports a pop-up's showing and closing to the server.
 */
class PopupPresenter(private val activity: BaseActivity) : BaseViewModel() {

    /** A payment is being prepared: the page shows the loading dialog meanwhile. */
    val payLoading = MutableLiveData<Boolean>()

    /**
     * Cleared in onCleared, together with removing the payment observer.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set only when pay succeeds. Paying without it ends at once as not paid.
     */
    private var order: OrderVo? = null
    private var novelId: Long? = null
    private var chapterQuery: ChapterPayInfoQuery? = null
    private var callback: PayCallback? = null
    /**
     * One instance is kept, so finishPay and onCleared can remove it by reference.
     */
    private val paymentObserver = PaymentObserver(this)

    init {
        // Observed with the activity as owner, so the loading dialog follows this value only while
        // the activity is active.
        payLoading.observe(activity, PayLoadingObserver(activity))
    }

    /** Orders [coinPrice] (bought at [entrance], for a novel and a chapter) and offers its payment methods. */
    fun pay(coinPrice: CoinPriceVo, novelId: Long?, entrance: Int, chapterQuery: ChapterPayInfoQuery?, callback: PayCallback) {
        // The loading dialog shows until the order and methods arrive or an error ends the
        // payment.
        payLoading.value = true
        this.novelId = novelId
        this.chapterQuery = chapterQuery
        this.callback = callback
        // The order request carries the price id, the novel and the entrance as its location.
        val orderRequest = RequestBean(CoinOrderQuery().apply {
            priceId = coinPrice.id
            this.novelId = novelId
            location = entrance
        })
        val methodsRequest = RequestBean(PayListQuery().apply {
            type = "coin"
            priceId = coinPrice.id
        })
        // Methods are asked for only after the order answer passed its check. An order answer
        // without data throws inside the chain and ends the payment as not paid through
        // PayErrorHandler.
        disposables.add(AndroidBase.getService(CoinService::class.java).getCoinOrderInfo(orderRequest)
            .compose(ResponseHandler.check(orderRequest))
            .flatMap { orderAnswer ->
                AndroidBase.getService(OrderService::class.java).getPaymentMethods(methodsRequest)
                    .compose(ResponseHandler.check(methodsRequest))
                    .map { Pair(orderAnswer.data!!, ArrayList<PaymentMethodVo?>(it.data ?: emptyList<PaymentMethodVo>())) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (order, methods) ->
                payLoading.value = false
                // Kept for getSdkPayAddress, which ends the payment as not paid if it is missing.
                this.order = order
                // Exactly one method skips the choice. Zero or two or more methods are passed to
                // the page to choose from.
                if (methods.size == 1) callback.payWithPayment(methods[0]) else callback.showPaymentDialog(methods)
            }, PayErrorHandler(this)))
    }

    /** Lets the user choose one of [payments], then pays with it. */
    fun getSdkPayAddress(activity: Activity, payments: ArrayList<PaymentMethodVo?>, coinPrice: CoinPriceVo) {
        // Null entries are dropped first, so the index the user picks matches this list. Each item
        // shows the name, else the identify value, else an empty label.
        val methods = payments.filterNotNull()
        AlertDialog.Builder(activity)
            .setTitle(R.string.choose_payment)
            .setItems(methods.map { it.name ?: it.identify ?: "" }.toTypedArray()) { _, which ->
                getSdkPayAddress(activity, methods[which], coinPrice)
            }
            .setOnCancelListener { finishPay(false) }
            .show()
    }

    /** Pays the order with [payment] in PayActivity; its outcome comes back through UserManager.paymentState(). */
    fun getSdkPayAddress(activity: Activity, payment: PaymentMethodVo, coinPrice: CoinPriceVo) {
        // Without a stored order, for example before pay succeeded, the payment ends at once as
        // not paid.
        val order = order ?: return finishPay(false)
        // Reset before observing, so an outcome left over from an earlier payment is not taken as
        // this one's answer. PaymentObserver skips the null.
        UserManager.paymentState().value = null
        UserManager.paymentState().observeForever(paymentObserver)
        // A missing SKU is sent as an empty string and a missing novel as 0.
        activity.startActivity(PayActivity.createIntent(activity, order, payment, coinPrice.skuId ?: "",
            novelId ?: 0L, chapterQuery?.chapterId, "coin"))
    }

    /** A package with no cash amount (a free trial) is taken through Google Play. */
    fun payMoneyDealWithFreeTrial(activity: Activity, coinPrice: CoinPriceVo) {
        // The method is built here with only identify set, so PayActivity takes its Play Billing
        // path.
        getSdkPayAddress(activity, PaymentMethodVo().apply { identify = "google" }, coinPrice)
    }

    fun reportShow(dialogId: Long?, novelId: Long?) {
        report(DialogActionCallbackQuery().apply {
            this.dialogId = dialogId
            action = "show"
            this.novelId = novelId
        })
    }

    fun reportClose(dialogId: Long, isCancel: Boolean, chapterId: Long?) {
        report(DialogActionCallbackQuery().apply {
            this.dialogId = dialogId
            action = "close"
            cancel = isCancel
            this.chapterId = chapterId
        })
    }

    /**
     * Fire-and-forget: the answer is not delivered to the main thread, and errors go to the
     * default handler.
     */
    private fun report(query: DialogActionCallbackQuery) {
        val request = RequestBean(query)
        disposables.add(AndroidBase.getService(DialogService::class.java).actionCallback(request)
            .compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .subscribe({}, DefaultErrorHandler()))
    }

    /** The payment ended: a paid one refreshes the user (and buys the chapter it was for), then the page hears. */
    private fun finishPay(paid: Boolean, message: String? = null) {
        // Removed first so a later paymentState change cannot end this payment a second time.
        UserManager.paymentState().removeObserver(paymentObserver)
        payLoading.value = false
        // Posted before the chapter purchase starts and before the page hears the outcome.
        if (paid) EventBus.getDefault().post(RechargeEvent())
        val query = chapterQuery
        // A paid payment made for a chapter also buys that chapter. The refresh and the unlocked
        // chapter id follow only if that purchase succeeds.
        if (paid && query != null) {
            val request = RequestBean(query)
            disposables.add(AndroidBase.getService(CoinService::class.java).buyChapterByCondition(request)
                .compose(ResponseHandler.check(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ColorUtils.refresh()
                    Constant.getChapterUnlocked().value = query.chapterId
                }, DefaultErrorHandler()))
        } else if (paid) {
            ColorUtils.refresh()
        }
        // Called at once, without waiting for the chapter purchase. message is set only by errors
        // from the pay chain.
        callback?.onPayFinish(paid, message)
    }

    override fun onCleared() {
        UserManager.paymentState().removeObserver(paymentObserver)
        disposables.clear()
    }

    private class PaymentObserver(private val presenter: PopupPresenter) : Observer<Boolean?> {
        override fun onChanged(paid: Boolean?) {
            // Null is the reset value written by getSdkPayAddress, not an outcome, so it is
            // skipped.
            paid ?: return
            presenter.finishPay(paid)
        }
    }

    private class PayLoadingObserver(private val activity: BaseActivity) : Observer<Boolean> {
        override fun onChanged(loading: Boolean) {
            if (loading) activity.showLoading() else activity.hideLoading()
        }
    }

    private class PayErrorHandler(private val presenter: PopupPresenter) : DefaultErrorHandler() {
        override fun handleErrorIfNeed(throwable: Throwable) {
            // Any error in the order or methods chain ends the payment as not paid and passes the
            // error's message to the page.
            presenter.finishPay(false, throwable.message)
        }
    }
}
