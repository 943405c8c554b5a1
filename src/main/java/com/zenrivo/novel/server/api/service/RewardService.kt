/*
 * Declares the reward API as a Retrofit interface. Every call is an HTTP POST under the reward/
 * path. Its JSON body is a RequestBean wrapping the query type, and it returns an RxJava
 * Observable of a ResponseBean. Retrofit generates the implementation from the annotations, and no
 * request is sent until the returned Observable is subscribed. Paged calls take a PagerQuery: of
 * Void for the all-users list, and of Long for the chapter, novel and record lists.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.RewardOrderQuery
import com.zenrivo.novel.server.api.query.RewardUserQuery
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.RewardPropVo
import com.zenrivo.novel.server.api.vo.RewardRecordVo
import com.zenrivo.novel.server.api.vo.RewardUserVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * rewardNovel and getRewardOrder send the same RewardOrderQuery body. getRewardOrder returns an
 * OrderVo, while rewardNovel returns a ResponseBean of Void, so only the response status tells the
 * caller whether it worked.
 */
interface RewardService {

    /**
     * 打赏给一本小说
     */
    @POST("reward/rewardNovel")
    fun rewardNovel(@Body requestBean: RequestBean<RewardOrderQuery>): Observable<ResponseBean<Void>>

    /**
     * 获取可使用打赏道具
     */
    @POST("reward/getRewardProps")
    fun getRewardProps(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<List<RewardPropVo>>>

    /**
     * 获取所有打赏用户
     */
    @POST("reward/getRewardAllUser")
    fun getRewardAllUser(@Body requestBean: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<RewardUserVo>>>

    /**
     * 获取章节所有打赏用户
     */
    @POST("reward/getRewardChapterAllUser")
    fun getRewardChapterAllUser(@Body requestBean: RequestBean<PagerQuery<Long>>): Observable<ResponseBean<List<RewardUserVo>>>

    /**
     * 获取小说中打赏者列表
     */
    @POST("reward/getRewardUsers")
    fun getRewardUsers(@Body requestBean: RequestBean<RewardUserQuery>): Observable<ResponseBean<List<RewardUserVo>>>

    /**
     * 获取小说所有打赏用户
     */
    @POST("reward/getRewardNovelAllUser")
    fun getRewardNovelAllUser(@Body requestBean: RequestBean<PagerQuery<Long>>): Observable<ResponseBean<List<RewardUserVo>>>

    /**
     * 获取一本小说的打赏记录
     */
    @POST("reward/getRewardRecords")
    fun getRewardRecords(@Body requestBean: RequestBean<PagerQuery<Long>>): Observable<ResponseBean<List<RewardRecordVo>>>

    /**
     * 请求打赏订单
     */
    @POST("reward/getRewardOrder")
    fun getRewardOrder(@Body requestBean: RequestBean<RewardOrderQuery>): Observable<ResponseBean<OrderVo>>
}
