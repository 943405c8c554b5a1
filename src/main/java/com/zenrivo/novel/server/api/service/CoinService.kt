/*
 * Coin endpoints over Retrofit POST: buying chapters singly, by a query or in a batch; reading
 * price lists, special prices, order and pay info; and paging through income and consumption
 * history. Every reply is a ResponseBean on an Observable.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.ChapterPayInfoQuery
import com.zenrivo.novel.server.api.query.ChapterPayQuery
import com.zenrivo.novel.server.api.query.CoinOrderQuery
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.CoinPriceVo
import com.zenrivo.novel.server.api.vo.ConsumeRecordVo
import com.zenrivo.novel.server.api.vo.IncomeRecordVo
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.UserPayInfoVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * Only buyChapterBatch among the buy calls returns data, the ChapterVo list; the others reply with
 * an empty ResponseBean. The Kotlin name buyChapterByCondition posts to coin/buyChapterByType, so
 * search by path, not name.
 */
interface CoinService {

    /**
     * 购买章节
     */
    @POST("coin/buyChapterByType")
    fun buyChapterByCondition(@Body chapterPayInfoQuery: RequestBean<ChapterPayInfoQuery>): Observable<ResponseBean<Void>>

    /**
     * Buys one chapter, given its id.
     */
    @POST("coin/buyChapter")
    fun buyChapter(@Body chapterId: RequestBean<Long>): Observable<ResponseBean<Void>>

    /**
     * 批量购买加锁章节
     */
    @POST("coin/buyChapterBatch")
    fun buyChapterBatch(@Body buyChapterList: RequestBean<List<Long>>): Observable<ResponseBean<List<ChapterVo>>>

    /**
     * 获取全站特惠
     */
    @POST("coin/getSpecialCoinPrice")
    fun getSpecialCoinPrice(@Body dataString: RequestBean<Int>): Observable<ResponseBean<CoinPriceVo>>

    /**
     * Sends a CoinOrderQuery and gets back a single OrderVo rather than a list.
     */
    @POST("coin/getCoinOrderInfo")
    fun getCoinOrderInfo(@Body coinOrderQuery: RequestBean<CoinOrderQuery>): Observable<ResponseBean<OrderVo>> //点击购买按钮的相关接口返回订单信息

    /**
     * Takes a ChapterPayQuery and replies with a UserPayInfoVo for it.
     */
    @POST("coin/chapterPayInfo")
    fun chapterPayInfo(@Body dataString: RequestBean<ChapterPayQuery>): Observable<ResponseBean<UserPayInfoVo>>

    /**
     * Sends no payload; the Void type argument means the RequestBean holds no value.
     */
    @POST("coin/getCoinPriceList")
    fun getCoinPriceList(@Body dataString: RequestBean<Void>): Observable<ResponseBean<List<CoinPriceVo>>> //coin价格列表

    /**
     * Same shape as getCoinPriceList, no payload and a CoinPriceVo list; only the path differs,
     * and it decides which list the server returns.
     */
    @POST("coin/getReadCoinPrices")
    fun getReadCoinPrices(@Body dataString: RequestBean<Void>): Observable<ResponseBean<List<CoinPriceVo>>> //阅读页金币价格列表

    /**
     * Paged with PagerQuery and no filter; getConsumeRecord below uses the same paging with a
     * different record type.
     */
    @POST("coin/getIncomeRecord")   //收益记录
    fun getIncomeRecord(@Body dataString: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<IncomeRecordVo>>>

    @POST("coin/getConsumeRecord")   //金币消费记录
    fun getConsumeRecord(@Body dataString: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<ConsumeRecordVo>>>
}
