/*
 * Novel catalogue and reading endpoints over Retrofit POST: recommendation and search lists, novel
 * types, chapter lists and single chapters, votes, similar books, downloads, chapter reports and
 * sharing. Paged lists send PagerQuery, or SortPagerQuery for chapters, with the filter as the
 * type argument: Void for none, otherwise a Long or String value. Single ids go as bare Long
 * payloads. Every call answers with a ResponseBean on an RxJava Observable, sent on subscription.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.ChapterReportQuery
import com.zenrivo.novel.server.api.query.NovelDownloadQuery
import com.zenrivo.novel.server.api.query.NovelVoteQuery
import com.zenrivo.novel.server.api.query.RecommendQuery
import com.zenrivo.novel.server.api.vo.AuthorNovelVo
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.NovelDownloadInfoVo
import com.zenrivo.novel.server.api.vo.NovelShareVo
import com.zenrivo.novel.server.api.vo.NovelTypeVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.VoteConfigVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery
import com.zhexinit.ov.common.query.SortPagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * The three download-info calls share one query and one reply type. They differ only in path:
 * novel/getDownloadInfo, novel/v2 and novel/v3. The path alone picks the server's handling.
 * getRecommendNovel here posts to a different path from the BookshelfService method of the same
 * name.
 */
interface NovelService {

    //热门推荐列表
    @POST("novel/getRecommend")
    fun getRecommend(@Body pagerQuery: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<NovelVo>>>

    //星标推荐列表
    @POST("novel/getStarNovel")
    fun getStarNovel(@Body dataString: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<NovelVo>>>

    // 书籍类型列表
    @POST("novel/getNovelTypeList")
    fun getNovelTypes(@Body dataString: RequestBean<Void>): Observable<ResponseBean<List<NovelTypeVo>>>

    // 获取所有书籍列表
    @POST("novel/getAll")
    fun getAll(@Body dataString: RequestBean<PagerQuery<Long>>): Observable<ResponseBean<List<NovelVo>>> //分页

    // 根据关键词查询书籍列表
    @POST("novel/getAllByKey")
    fun getAllByKey(@Body key: RequestBean<PagerQuery<String>>): Observable<ResponseBean<List<NovelVo>>>

    // 获取书籍  章节列表
    @POST("novel/getChapterList")
    fun getChapters(@Body query: RequestBean<SortPagerQuery<Long>>): Observable<ResponseBean<List<ChapterVo>>>

    /**
     * Takes the author's id alone, so no paging is sent with it.
     */
    @POST("novel/getNovelByAuthor")
    fun getNovelByAuthor(@Body authorId: RequestBean<Long>): Observable<ResponseBean<AuthorNovelVo>>

    // 获取某一章节
    @POST("novel/getChapterById")
    fun getChapterById(@Body chapterId: RequestBean<Long>): Observable<ResponseBean<ChapterVo>>

    // 投票
    @POST("novel/voteNovel")
    fun voteNovel(@Body voteCount: RequestBean<NovelVoteQuery>): Observable<ResponseBean<Void>>

    // 获取投票数配置
    @POST("novel/getVoteConfig")
    fun getVoteConfig(@Body dataString: RequestBean<Void>): Observable<ResponseBean<List<VoteConfigVo>>>

    // 获取相似书籍列表  那些还喜欢
    @POST("novel/getSimilarNovel")
    fun getSimilarNovel(@Body novelId: RequestBean<Long>): Observable<ResponseBean<List<NovelVo>>>

    // 获取书籍下载列表
    @POST("novel/getDownloadChapterList")
    fun getDownloadChapterList(@Body dataString: RequestBean<Long>): Observable<ResponseBean<List<ChapterVo>>>

    // 上报章节
    @POST("novel/reportChapter")
    fun reportChapter(@Body chapterReportQuery: RequestBean<ChapterReportQuery>): Observable<ResponseBean<Void>>

    //获取书籍下载信息
    @POST("novel/getDownloadInfo")
    fun getDownloadInfo(@Body novelDownloadQuery: RequestBean<NovelDownloadQuery>): Observable<ResponseBean<NovelDownloadInfoVo>>

    //获取书籍下载信息
    @POST("novel/v2/getDownloadInfo")
    fun getChargeDownloadInfo(@Body novelDownloadQuery: RequestBean<NovelDownloadQuery>): Observable<ResponseBean<NovelDownloadInfoVo>>

    //获取书籍下载信息
    @POST("novel/v3/getDownloadInfo")
    fun getShortDownloadInfo(@Body novelDownloadQuery: RequestBean<NovelDownloadQuery>): Observable<ResponseBean<NovelDownloadInfoVo>>

    //获取推荐小说
    @POST("novel/getRecommendBook")
    fun getRecommendBook(@Body query: RequestBean<RecommendQuery>): Observable<ResponseBean<List<NovelVo>>>

    //获取收费章节id列表
    @POST("novel/getChargeChapterIds")
    fun getChargeChapterIds(@Body novelId: RequestBean<Long>): Observable<ResponseBean<List<Long>>>


    //书籍详情页推荐
    @POST("novel/getNovelDetailPageRecommend")
    fun getRecommendNovel(@Body dataString: RequestBean<Void>): Observable<ResponseBean<List<NovelVo>>>

    /**
     * Fetches one NovelVo by novel id; getNovelByChapterId below returns the same type from a
     * chapter id instead.
     */
    @POST("novel/getNovelById")
    fun getNovelById(@Body novelId: RequestBean<Long>): Observable<ResponseBean<NovelVo>>

    /**
     * Takes a novel id and returns NovelShareVo rather than NovelVo.
     */
    @POST("novel/getShareNovelInfo")
    fun getShareNovelInfo(@Body novelId: RequestBean<Long>): Observable<ResponseBean<NovelShareVo>>

    /**
     * Takes a chapter id, not a novel id, and still returns a single NovelVo.
     */
    @POST("novel/getNovelByChapterId")
    fun getNovelByChapterId(@Body chapterId: RequestBean<Long>): Observable<ResponseBean<NovelVo>>


}
