/*
 * Declares a Retrofit interface for the two VIP POST endpoints, each returning an RxJava
 * Observable of a ResponseBean.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.vo.VipOrderVo
import com.zenrivo.novel.server.api.vo.VipPriceVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * getVipOrderInfo sends a Long and gets back one VipOrderVo. getVipPriceList sends nothing and
 * gets back a list of VipPriceVo.
 */
interface VipService {

    /**
     * 获取VIP订购信息
     */
    @POST("vip/getVipOrderInfo")
    fun getVipOrderInfo(@Body requestBean: RequestBean<Long>): Observable<ResponseBean<VipOrderVo>>

    /**
     * 获取VIP价格列表
     */
    @POST("vip/getVipPriceList")
    fun getVipPriceList(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<List<VipPriceVo>>>
}
