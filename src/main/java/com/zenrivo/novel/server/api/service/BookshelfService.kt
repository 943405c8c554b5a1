/*
 * Reads and changes the user's bookshelf through Retrofit POST endpoints. Novels are identified by
 * Long ids, and every reply is a ResponseBean delivered on an Observable.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * getMyBookshelf is paged through PagerQuery with a Void filter, so it sends paging only;
 * getRecommendNovel sends no payload at all.
 */
interface BookshelfService {

    //书架列表
    @POST("bookshelf/getMyBookshelf")
    fun getMyBookshelf(@Body query: RequestBean<PagerQuery<Void>>):  Observable<ResponseBean<List<NovelVo>>>

    //书架推荐列表
    @POST("bookshelf/getRecommendNovel")
    fun getRecommendNovel(@Body query: RequestBean<Void>):  Observable<ResponseBean<List<NovelVo>>>

    //加入书架
    @POST("bookshelf/addBook")
    fun addBook(@Body novelId: RequestBean<Long>): Observable<ResponseBean<Void>>

    /**
     * Same request and reply shape as addBook, one novel id and no response data, but sent to
     * openBookshelf. removeBook below takes a list of ids instead.
     */
    @POST("bookshelf/openBookshelf")
    fun openBookshelf(@Body novelId: RequestBean<Long>): Observable<ResponseBean<Void>>

    //移除书架
    @POST("bookshelf/removeBook")
    fun removeBook(@Body novelId: RequestBean<List<Long>>): Observable<ResponseBean<Void>>


}
