/*
 * Declares app-level HTTP endpoints for Retrofit. Each call POSTs its argument, wrapped in
 * RequestBean, as the request body. The reply arrives as a ResponseBean on an RxJava Observable.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.AdEventTrackQuery
import com.zenrivo.novel.server.api.query.CheckUpdateQuery
import com.zenrivo.novel.server.api.vo.AppVersionVo
import com.zenrivo.novel.server.api.vo.AppVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that builds
 * this interface. With Retrofit's RxJava adapter, the request is sent only when the Observable is
 * subscribed. A Void payload can only be null, and a Void response carries no data.
 */
interface AppService {

    //获取apk更新信息
    @POST("app/checkUpdate")
    fun checkUpdate(@Body dataString: RequestBean<CheckUpdateQuery>): Observable<ResponseBean<AppVersionVo>>

    //獲取初始化信息
    @POST("app/getInitialInfo")
    fun getInitialInfo(@Body dataString: RequestBean<Void>): Observable<ResponseBean<AppVo>>

    //自动购买设置
    @POST("app/automaticBuy")
    fun automaticBuy(@Body body: RequestBean<Boolean>): Observable<ResponseBean<Void>>

    //数据上报
    @POST("app/adEventTrack")
    fun adEventTrack(@Body adEventTrackQuery: RequestBean<AdEventTrackQuery>): Observable<ResponseBean<String>>

}
