package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Listing is paged through PagerQuery<Void>, adding or opening takes one novel id, and removing
 * takes a list, so several books can leave in one call.
 */
interface BookshelfService {

    //书架列表
    @m("bookshelf/getMyBookshelf")
    fun getMyBookshelf(@a_2 query: RequestBean<PagerQuery<Void>>):  p<ResponseBean<List<NovelVo>>>

    //书架推荐列表
    @m("bookshelf/getRecommendNovel")
    fun getRecommendNovel(@a_2 query: RequestBean<Void>):  p<ResponseBean<List<NovelVo>>>

    //加入书架
    @m("bookshelf/addBook")
    fun addBook(@a_2 novelId: RequestBean<Long>): p<ResponseBean<Void>>

    /**
     * Takes the same single novel id as addBook but posts to a different path, so the two calls
     * are kept apart.
     */
    @m("bookshelf/openBookshelf")
    fun openBookshelf(@a_2 novelId: RequestBean<Long>): p<ResponseBean<Void>>

    //移除书架
    @m("bookshelf/removeBook")
    fun removeBook(@a_2 novelId: RequestBean<List<Long>>): p<ResponseBean<Void>>


}
