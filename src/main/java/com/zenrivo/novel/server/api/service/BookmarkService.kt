package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.AddBookmarkQuery
import com.zenrivo.novel.server.api.query.BookmarkQuery
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Bookmark ids are removed as a list of strings, while the other services here pass ids as Long.
 */
interface BookmarkService {

    //书签列表
    @m("bookmark/getMyBookmark")
    fun getMyBookmark(@a_2 bookmarkQuery: RequestBean<BookmarkQuery>): p<ResponseBean<List<BookmarkVo>>>

    //添加书签
    @m("bookmark/addBookmark")
    fun addBookmark(@a_2 addBookmarkQuery: RequestBean<AddBookmarkQuery>): p<ResponseBean<String>>

    //删除书签
    @m("bookmark/removeBookmark")
    fun removeBookmark(@a_2 bookmarkIdBase64Array: RequestBean<List<String>>): p<ResponseBean<Void>>

}
