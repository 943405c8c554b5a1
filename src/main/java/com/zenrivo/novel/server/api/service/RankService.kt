/*
 * Ranking endpoints over Retrofit POST: the full rank list, one rank chosen by a RankQuery, and
 * the star, free and getMoreBetterNovel lists. getMoreBetterNovel and getGratisBottom are paged
 * with PagerQuery and no filter, while getRankList and getStarRank send no payload.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.RankQuery
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.RankListVo
import com.zenrivo.novel.server.api.vo.RankVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * getHeatRank posts to rank/getRankById and returns a single RankListVo, not a list. The other
 * calls return RankVo or CommonRankVo lists.
 */
interface RankService {

    //获取所有排行榜信息
    @POST("rank/getRankList")
    fun getRankList(@Body dataString: RequestBean<Void>):  Observable<ResponseBean<List<RankVo>>>


    //获取某一热度排行榜信息
    @POST("rank/getRankById")
    fun getHeatRank(@Body rankQuery: RequestBean<RankQuery>):  Observable<ResponseBean<RankListVo>>

    //获取更好看小说书籍
    @POST("rank/getMoreBetterNovel")
    fun getMoreBetterNovel(@Body dataString: RequestBean<PagerQuery<Void>>):  Observable<ResponseBean<List<CommonRankVo>>>

    //获取星标排行榜信息
    @POST("rank/getStarRank")
    fun getStarRank(@Body dataString: RequestBean<Void>):  Observable<ResponseBean<List<CommonRankVo>>>

    //获取免费排行榜信息
    @POST("rank/getGratisBottom")
    fun getGratisBottom(@Body dataString: RequestBean<PagerQuery<Void>>):  Observable<ResponseBean<List<CommonRankVo>>>


}
