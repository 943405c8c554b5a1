package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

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

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Chapters can be bought by condition, by single id or in a batch; only the batch call returns the
 * affected chapters, the others return an empty body.
 */
interface CoinService {

    /**
     * 购买章节
     */
    @m("coin/buyChapterByType")
    fun buyChapterByCondition(@a_2 chapterPayInfoQuery: RequestBean<ChapterPayInfoQuery>): p<ResponseBean<Void>>

    /**
     * The argument is named like a query object but is declared as one Long, so only a chapter id
     * fits here.
     */
    @m("coin/buyChapter")
    fun buyChapter(@a_2 chapterPayInfoQuery: RequestBean<Long>): p<ResponseBean<Void>>

    /**
     * 批量购买加锁章节
     */
    @m("coin/buyChapterBatch")
    fun buyChapterBatch(@a_2 buyChapterList: RequestBean<List<Long>>): p<ResponseBean<List<ChapterVo>>>

    /**
     * 获取全站特惠
     */
    @m("coin/getSpecialCoinPrice")
    fun getSpecialCoinPrice(@a_2 dataString: RequestBean<Int>): p<ResponseBean<CoinPriceVo>>

    /**
     * Returns the order that the purchase flow goes on to pay for.
     */
    @m("coin/getCoinOrderInfo")
    fun getCoinOrderInfo(@a_2 coinOrderQuery: RequestBean<CoinOrderQuery>): p<ResponseBean<OrderVo>> //点击购买按钮的相关接口返回订单信息

    /**
     * Gives the pay details for a chapter before any coins are spent.
     */
    @m("coin/chapterPayInfo")
    fun chapterPayInfo(@a_2 dataString: RequestBean<ChapterPayQuery>): p<ResponseBean<UserPayInfoVo>>

    /**
     * Coin price list for the general store page.
     */
    @m("coin/getCoinPriceList")
    fun getCoinPriceList(@a_2 dataString: RequestBean<Void>): p<ResponseBean<List<CoinPriceVo>>> //coin价格列表

    /**
     * A separate price list used on the reading page.
     */
    @m("coin/getReadCoinPrices")
    fun getReadCoinPrices(@a_2 dataString: RequestBean<Void>): p<ResponseBean<List<CoinPriceVo>>> //阅读页金币价格列表

    /**
     * Both record lists are paged with PagerQuery<Void>, so only page fields are sent.
     */
    @m("coin/getIncomeRecord")   //收益记录
    fun getIncomeRecord(@a_2 dataString: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<IncomeRecordVo>>>

    /**
     * Coin spending history, paged the same way as the income records.
     */
    @m("coin/getConsumeRecord")   //金币消费记录
    fun getConsumeRecord(@a_2 dataString: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<ConsumeRecordVo>>>
}
