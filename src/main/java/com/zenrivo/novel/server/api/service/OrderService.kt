/*
 * Payment and order endpoints over Retrofit POST: listing payment methods, starting charges
 * through the order/xendit and order/midtrans paths, creating an FPC, polling order status, paging
 * order records and sending purchase notifications. Most calls wrap a query in RequestBean.
 * doMidtransCallback, charge and notifyPaysdk send no body at all, and charge and
 * doMidtransCallback return bare types without a ResponseBean.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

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

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * Charge calls reply with a String or a ResultEnum for the caller to act on. getOrderStatus takes
 * the order id as a String and replies with a Boolean.
 */
interface OrderService {

    /**
     * getPaymentMethods takes a PayListQuery, and getAllPaymentMethods below takes a
     * NewPayListQuery; both return PaymentMethodVo lists.
     */
    @POST("order/getPaymentMethods")
    fun getPaymentMethods(@Body dataString: RequestBean<PayListQuery>): Observable<ResponseBean<List<PaymentMethodVo>>>

    /**
     * Paged with no filter; getOrderRecord uses the same paging and record type on another path.
     */
    @POST("order/getVipOrderRecord")
    fun getVipOrderRecord(@Body dataString: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<OrderRecordVo>>>

    /**
     * xendit
     */
    @POST("order/xendit/danaCharge")
    fun xenditDanaCharge(@Body query: RequestBean<DanaChargeQuery>): Observable<ResponseBean<String>>

    /**
     * xendit
     */
    @POST("order/xendit/ovoCharge")
    fun xenditOvoCharge(@Body ovoChargeParam: RequestBean<OvoChargeParam>): Observable<ResponseBean<ResultEnum>>

    /**
     * midtrans
     */
    @POST("order/midtrans/gopayCharge")
    fun midtransGopayCharge(@Body gopayChargeParam: RequestBean<GopayChargeParam>): Observable<ResponseBean<String>>

    /**
     * midtrans
     */
    @POST("order/midtrans/snapGopayCharge")      //snap
    fun midtransSnapCharge(@Body gopayChargeParam: RequestBean<GopayChargeParam>): Observable<ResponseBean<String>>

    /**
     * midtransCallback
     */
    @POST("notify/midtrans/doMidtransCallback")
    fun doMidtransCallback(): Observable<Void>

    /**
     * midtrans
     */
    @POST("order/midtrans/charge")
    fun charge(): Observable<String>

    /**
     * 查看订单支付状态
     */
    @POST("order/getOrderStatus")
    fun getOrderStatus(@Body orderBase64Id: RequestBean<String>): Observable<ResponseBean<Boolean>>

    /**
     * 查询用户之前的订单
     */
    @POST("order/getUserPreviousOrders")
    fun getUserPreviousOrders(@Body count: RequestBean<Int>): Observable<ResponseBean<List<OrderStatusVo>>>

    @POST("order/getAllPaymentMethods")
    fun getAllPaymentMethods(@Body dataString: RequestBean<NewPayListQuery>): Observable<ResponseBean<List<PaymentMethodVo>>>

    @POST("order/getOrderRecord")
    fun getOrderRecord(@Body dataString: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<OrderRecordVo>>>

    // 创建支付订单 xendit
    @POST("order/xendit/createFPC")
    fun xenditCreateFPC(@Body xenditFPCParam: RequestBean<XenditFPCParam>): Observable<ResponseBean<XenditFPCBean>>

    // paysdk支付回调
    @POST("order/notify/paysdk")
    fun notifyPaysdk(): Observable<ResponseBean<Void>>

    //google Play支付回调
    @POST("order/notify/gpInapp")
    fun notifyGpInapp(@Body googlePlayInappCallbackQuery: RequestBean<GooglePlayInappCallbackQuery>): Observable<ResponseBean<Void>>

}
