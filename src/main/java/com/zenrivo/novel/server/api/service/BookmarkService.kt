/*
 * Lists, adds and removes the user's bookmarks through Retrofit POST calls. Each request wraps its
 * payload in RequestBean, and each reply arrives as a ResponseBean on an Observable.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.AddBookmarkQuery
import com.zenrivo.novel.server.api.query.BookmarkQuery
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * removeBookmark takes bookmark ids as strings, not Longs, and can remove several in one call; its
 * reply carries no data.
 */
interface BookmarkService {

    //书签列表
    @POST("bookmark/getMyBookmark")
    fun getMyBookmark(@Body bookmarkQuery: RequestBean<BookmarkQuery>): Observable<ResponseBean<List<BookmarkVo>>>

    //添加书签
    @POST("bookmark/addBookmark")
    fun addBookmark(@Body addBookmarkQuery: RequestBean<AddBookmarkQuery>): Observable<ResponseBean<String>>

    //删除书签
    @POST("bookmark/removeBookmark")
    fun removeBookmark(@Body bookmarkIdBase64Array: RequestBean<List<String>>): Observable<ResponseBean<Void>>

}
