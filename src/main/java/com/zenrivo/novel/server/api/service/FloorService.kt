/*
 * Floor endpoints over Retrofit POST: paged floor info filtered by a String, paged novels of a
 * floor filtered by a Long, and a Boolean red-dot flag.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.FloorRedIconQuery
import com.zenrivo.novel.server.api.vo.FloorVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

interface FloorService {

    /**
     * PagerQuery carries a String filter here and a Long one in getNovelInFloor.
     */
    @POST("floor/getFloorInfo")
    fun getFloorInfo(@Body pagerQuery: RequestBean<PagerQuery<String>>): Observable<ResponseBean<List<FloorVo>>>

    @POST("floor/getNovelInFloor")
    fun getNovelInFloor(@Body params: RequestBean<PagerQuery<Long>>): Observable<ResponseBean<List<NovelVo>>>

    /**
     * Replies with a Boolean only; the FloorRedIconQuery decides what is checked.
     */
    @POST("floor/getTimeLimitFreeRedIcon")
    fun getTimeLimitFreeRedIcon(@Body params: RequestBean<FloorRedIconQuery>): Observable<ResponseBean<Boolean>>
}
