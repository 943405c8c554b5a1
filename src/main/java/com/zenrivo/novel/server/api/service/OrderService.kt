package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.DanaChargeQuery
import com.zenrivo.novel.server.api.query.GooglePlayInappCallbackQuery
import com.zenrivo.novel.server.api.query.GopayChargeParam
import com.zenrivo.novel.server.api.query.NewPayListQuery
import com.zenrivo.novel.server.api.query.OvoChargeParam
import com.zenrivo.novel.server.api.query.PayListQuery
import com.zenrivo.novel.server.api.query.XenditFPCParam
import com.zenrivo.novel.server.api.vo.OrderRecordVo
import com.zenrivo.novel.server.api.vo.OrderStatusVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.zenrivo.novel.server.api.vo.ResultEnum
import com.zenrivo.novel.server.api.vo.XenditFPCBean
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Charges through Xendit and Midtrans return a String or ResultEnum for the client to act on; the
 * notify paths are callbacks, and doMidtransCallback and charge send no body at all.
 */
interface OrderService {

    /**
     * Older method list taking PayListQuery; getAllPaymentMethods takes NewPayListQuery instead.
     */
    @m("order/getPaymentMethods")
    fun getPaymentMethods(@a_2 dataString: RequestBean<PayListQuery>): p<ResponseBean<List<PaymentMethodVo>>>

    /**
     * Paged VIP order history; getOrderRecord pages the general history the same way.
     */
    @m("order/getVipOrderRecord")
    fun getVipOrderRecord(@a_2 dataString: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<OrderRecordVo>>>

    /**
     * xendit
     */
    @m("order/xendit/danaCharge")
    fun xenditDanaCharge(@a_2 query: RequestBean<DanaChargeQuery>): p<ResponseBean<String>>

    /**
     * xendit
     */
    @m("order/xendit/ovoCharge")
    fun xenditOvoCharge(@a_2 ovoChargeParam: RequestBean<OvoChargeParam>): p<ResponseBean<ResultEnum>>

    /**
     * midtrans
     */
    @m("order/midtrans/gopayCharge")
    fun midtransGopayCharge(@a_2 gopayChargeParam: RequestBean<GopayChargeParam>): p<ResponseBean<String>>

    /**
     * midtrans
     */
    @m("order/midtrans/snapGopayCharge")      //snap
    fun midtransSnapCharge(@a_2 gopayChargeParam: RequestBean<GopayChargeParam>): p<ResponseBean<String>>

    /**
     * midtransCallback
     */
    @m("notify/midtrans/doMidtransCallback")
    fun doMidtransCallback(): p<Void>

    /**
     * midtrans
     */
    @m("order/midtrans/charge")
    fun charge(): p<String>

    /**
     * 查看订单支付状态
     */
    @m("order/getOrderStatus")
    fun getOrderStatus(@a_2 orderBase64Id: RequestBean<String>): p<ResponseBean<Boolean>>

    /**
     * 查询用户之前的订单
     */
    @m("order/getUserPreviousOrders")
    fun getUserPreviousOrders(@a_2 orderBase64Id: RequestBean<Int>): p<ResponseBean<List<OrderStatusVo>>>

    /**
     * Same result type as getPaymentMethods, filtered by the newer query.
     */
    @m("order/getAllPaymentMethods")
    fun getAllPaymentMethods(@a_2 dataString: RequestBean<NewPayListQuery>): p<ResponseBean<List<PaymentMethodVo>>>

    /**
     * General order history, paged with an empty payload.
     */
    @m("order/getOrderRecord")
    fun getOrderRecord(@a_2 dataString: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<OrderRecordVo>>>

    // 创建支付订单 xendit
    @m("order/xendit/createFPC")
    fun xenditCreateFPC(@a_2 xenditFPCParam: RequestBean<XenditFPCParam>): p<ResponseBean<XenditFPCBean>>

    // paysdk支付回调
    @m("order/notify/paysdk")
    fun notifyPaysdk(): p<ResponseBean<Void>>

    //google Play支付回调
    @m("order/notify/gpInapp")
    fun notifyGpInapp(@a_2 googlePlayInappCallbackQuery: RequestBean<GooglePlayInappCallbackQuery>): p<ResponseBean<Void>>

}
