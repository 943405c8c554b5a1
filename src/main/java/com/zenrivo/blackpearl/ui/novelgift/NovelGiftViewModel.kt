package com.zenrivo.blackpearl.ui.novelgift

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.NewPayListQuery
import com.zenrivo.novel.server.api.query.PayListQuery
import com.zenrivo.novel.server.api.query.RewardOrderQuery
import com.zenrivo.novel.server.api.service.OrderService
import com.zenrivo.novel.server.api.service.RewardService
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.zenrivo.novel.server.api.vo.RewardPropVo
import com.zhexinit.ov.common.bean.RequestBean

/**
 * The gift sheet: the gifts on offer, a gift sent for coins, or a gift order paid with money on
 * the payment screen.
 */
class NovelGiftViewModel : ApiViewModel() {

    val propList = MutableLiveData<List<RewardPropVo>>()
    val orderResult = MutableLiveData<OrderVo>()
    /** A gift went through (true), sent for coins or paid on the payment screen. */
    val payResult = MediatorLiveData<Boolean?>()
    val errorMessage = MutableLiveData<String>()
    var paymentMethods: List<PaymentMethodVo> = emptyList()
        private set
    /**
     * This is set by loadPropList and used by createGiftOrder. An order made before any prop list
     * load goes out with novel 0.
     */
    private var novelId = 0L

    fun loadPropList(novelId: Long) {
        this.novelId = novelId
        val request = RequestBean<Void>()
        call(request, rewards().getRewardProps(request)) { propList.value = it.orEmpty() }
    }

    fun loadPaymentMethods() {
        // Payment methods of the "gift" type.
        val request = RequestBean(PayListQuery().apply { type = "gift" })
        call(request, AndroidBase.getService(OrderService::class.java).getPaymentMethods(request)) {
            paymentMethods = it.orEmpty().toList()
        }
    }

    /** The payment methods offered at this place of payment ([location]) for the novel. */
    fun prepareOrder(novelId: Long, chapterId: Long, type: String, location: Int) {
        val request = RequestBean(NewPayListQuery().apply {
            this.type = type
            this.novelId = novelId
            this.location = location.toLong()
        })
        call(request, AndroidBase.getService(OrderService::class.java).getAllPaymentMethods(request)) {
            paymentMethods = it.orEmpty().toList()
        }
    }

    /** Gives the gift for coins; the balance is fetched again afterwards. */
    fun sendGift(novelId: Long, chapterId: Long, propId: Long) {
        val request = RequestBean(RewardOrderQuery(novelId, chapterId, propId))
        // The balance is fetched again on failure too, so the coins shown follow the server either
        // way.
        call(request, rewards().rewardNovel(request), { ColorUtils.refresh() }) {
            ColorUtils.refresh()
            payResult.value = true
        }
    }

    /** Orders the gift for money; the payment screen's outcome then arrives in [payResult]. */
    fun createGiftOrder(propId: Long, chapterId: Long) {
        val request = RequestBean(RewardOrderQuery(novelId, chapterId, propId))
        call(request, rewards().getRewardOrder(request)) { order ->
            UserManager.paymentState().value = null
            // MediatorLiveData rejects re-adding the same source with a different observer, so the
            // earlier link is removed before a second order.
            payResult.removeSource(UserManager.paymentState())
            payResult.addSource(UserManager.paymentState()) { payResult.value = it }
            // The order is posted last, after payResult listens, so a payment started by the
            // screen cannot report unheard.
            orderResult.value = order
        }
    }

    fun refreshCoinBalance(novelId: Long) {
        ColorUtils.refresh()
    }

    private fun rewards() = AndroidBase.getService(RewardService::class.java)
}
