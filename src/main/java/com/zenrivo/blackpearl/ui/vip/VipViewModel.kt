package com.zenrivo.blackpearl.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.service.VipService
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.zenrivo.novel.server.api.vo.UserInfoVo
import com.zenrivo.novel.server.api.vo.VipPriceVo
import com.zhexinit.ov.common.bean.RequestBean

/**
 * The VIP plans and their purchase: a plan's order is paid in the store (Google Play) on the
 * payment screen.
 */
class VipViewModel : ApiViewModel() {

    /**
     * Set by attach and dropped in onCleared. While it is null, pay orders but opens no screen.
     */
    private var activity: VIPActivity? = null

    val vipPriceList = MutableLiveData<List<VipPriceVo>>()

    /** The store products of the plans. */
    val vipSkuList = MutableLiveData<List<String>>()

    val vipStatus: LiveData<UserInfoVo?> = UserManager.userInfo

    fun attach(activity: VIPActivity) {
        this.activity = activity
    }

    fun loadData() {
        val request = RequestBean<Void>()
        call(request, service().getVipPriceList(request)) { prices ->
            vipPriceList.value = prices ?: emptyList()
            // Plans without a skuId are left out. This list can then be shorter than vipPriceList,
            // and their indexes need not match.
            vipSkuList.value = prices.orEmpty().mapNotNull { it.skuId }
        }
    }

    /** Orders the plan, then opens the payment screen for the order. */
    fun pay(price: VipPriceVo) {
        val request = RequestBean(price.id)
        call(request, service().getVipOrderInfo(request)) { order ->
            val payment = PaymentMethodVo().apply { identify = "google" }
            // The payment is always "google". A plan without a skuId passes an empty string.
            activity?.let { it.startActivity(PayActivity.createIntent(it, order!!, payment, price.skuId ?: "")) }
        }
    }

    private fun service() = AndroidBase.getService(VipService::class.java)

    override fun onCleared() {
        super.onCleared()
        activity = null
    }
}
