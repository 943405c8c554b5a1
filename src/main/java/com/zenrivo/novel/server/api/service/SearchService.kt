/*
 * Declares a Retrofit interface for two search POST endpoints. One returns a single recommended
 * keyword String and the other a list of NovelVo results.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * getSearchResult wraps its String in a PagerQuery, so paging details go in the same body as the
 * query value.
 */
interface SearchService {

    /**
     * 搜索推荐
     */
    @POST("search/getRecommendKey")
    fun getRecommendKey(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<String>>

    /**
     * 搜索结果
     */
    @POST("search/getSearchResult")
    fun getSearchResult(@Body requestBean: RequestBean<PagerQuery<String>>): Observable<ResponseBean<List<NovelVo>>>
}
