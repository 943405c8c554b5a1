/*
 * Declares a Retrofit interface for the star/ endpoints. Each one posts a RequestBean body and
 * returns an RxJava Observable of a ResponseBean. Results are either a single Int or lists of
 * rank, detail and competition entries.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.vo.CompetitionVo
import com.zenrivo.novel.server.api.vo.StarDetailVo
import com.zenrivo.novel.server.api.vo.StarRankVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The body's type differs per call. getUserStars sends nothing, getStarRank sends a Long,
 * getStarDetails sends a paged Int and getCompetitionList sends a bare Int. A mismatched body type
 * will not compile.
 */
interface StarService {

    /**
     * 获取用户当前福气值
     */
    @POST("star/getUserStars")
    fun getUserStars(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<Int>>

    /**
     * 获取福气榜单
     */
    @POST("star/getStarRank")
    fun getStarRank(@Body requestBean: RequestBean<Long>): Observable<ResponseBean<List<StarRankVo>>>

    /**
     * 获取明细
     */
    @POST("star/getStarDetails")
    fun getStarDetails(@Body requestBean: RequestBean<PagerQuery<Int>>): Observable<ResponseBean<List<StarDetailVo>>>

    /**
     * 查询可参与的活动
     */
    @POST("star/getCompetitionList")
    fun getCompetitionList(@Body requestBean: RequestBean<Int>): Observable<ResponseBean<List<CompetitionVo>>>

}
