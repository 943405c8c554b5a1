package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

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

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Most list calls page with PagerQuery; the chapter list uses SortPagerQuery so its order can be
 * set. Three download-info calls share one query and return type but post to v1, v2 and v3 paths.
 */
interface NovelService {

    //热门推荐列表
    @m("novel/getRecommend")
    fun getRecommend(@a_2 pagerQuery: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<NovelVo>>>

    //星标推荐列表
    @m("novel/getStarNovel")
    fun getStarNovel(@a_2 dataString: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<NovelVo>>>

    // 书籍类型列表
    @m("novel/getNovelTypeList")
    fun getNovelTypes(@a_2 dataString: RequestBean<Void>): p<ResponseBean<List<NovelTypeVo>>>

    // 获取所有书籍列表
    @m("novel/getAll")
    fun getAll(@a_2 dataString: RequestBean<PagerQuery<Long>>): p<ResponseBean<List<NovelVo>>> //分页

    // 根据关键词查询书籍列表
    @m("novel/getAllByKey")
    fun getAllByKey(@a_2 key: RequestBean<PagerQuery<String>>): p<ResponseBean<List<NovelVo>>>

    // 获取书籍  章节列表
    @m("novel/getChapterList")
    fun getChapters(@a_2 key: RequestBean<SortPagerQuery<Long>>): p<ResponseBean<List<ChapterVo>>>

    /**
     * The parameter is named pagerQuery yet is one Long, so no paging is sent with it.
     */
    @m("novel/getNovelByAuthor")
    fun getNovelByAuthor(@a_2 pagerQuery: RequestBean<Long>): p<ResponseBean<AuthorNovelVo>>

    // 获取某一章节
    @m("novel/getChapterById")
    fun getChapterById(@a_2 chapterId: RequestBean<Long>): p<ResponseBean<ChapterVo>>

    // 投票
    @m("novel/voteNovel")
    fun voteNovel(@a_2 voteCount: RequestBean<NovelVoteQuery>): p<ResponseBean<Void>>

    // 获取投票数配置
    @m("novel/getVoteConfig")
    fun getVoteConfig(@a_2 dataString: RequestBean<Void>): p<ResponseBean<List<VoteConfigVo>>>

    // 获取相似书籍列表  那些还喜欢
    @m("novel/getSimilarNovel")
    fun getSimilarNovel(@a_2 novelId: RequestBean<Long>): p<ResponseBean<List<NovelVo>>>

    // 获取书籍下载列表
    @m("novel/getDownloadChapterList")
    fun getDownloadChapterList(@a_2 dataString: RequestBean<Long>): p<ResponseBean<List<ChapterVo>>>

    // 上报章节
    @m("novel/reportChapter")
    fun reportChapter(@a_2 chapterReportQuery: RequestBean<ChapterReportQuery>): p<ResponseBean<Void>>

    //获取书籍下载信息
    @m("novel/getDownloadInfo")
    fun getDownloadInfo(@a_2 novelDownloadQuery: RequestBean<NovelDownloadQuery>): p<ResponseBean<NovelDownloadInfoVo>>

    //获取书籍下载信息
    @m("novel/v2/getDownloadInfo")
    fun getChargeDownloadInfo(@a_2 novelDownloadQuery: RequestBean<NovelDownloadQuery>): p<ResponseBean<NovelDownloadInfoVo>>

    //获取书籍下载信息
    @m("novel/v3/getDownloadInfo")
    fun getShortDownloadInfo(@a_2 novelDownloadQuery: RequestBean<NovelDownloadQuery>): p<ResponseBean<NovelDownloadInfoVo>>

    //获取推荐小说
    @m("novel/getRecommendBook")
    fun getRecommendBook(@a_2 novelId: RequestBean<RecommendQuery>): p<ResponseBean<List<NovelVo>>>

    //获取收费章节id列表
    @m("novel/getChargeChapterIds")
    fun getChargeChapterIds(@a_2 novelId: RequestBean<Long>): p<ResponseBean<List<Long>>>


    //书籍详情页推荐
    @m("novel/getNovelDetailPageRecommend")
    fun getRecommendNovel(@a_2 dataString: RequestBean<Void>): p<ResponseBean<List<NovelVo>>>

    /**
     * Single-novel lookups by novel id or by chapter id both return NovelVo.
     */
    @m("novel/getNovelById")
    fun getNovelById(@a_2 novelId: RequestBean<Long>): p<ResponseBean<NovelVo>>

    /**
     * Returns share data for the novel, not the full novel.
     */
    @m("novel/getShareNovelInfo")
    fun getShareNovelInfo(@a_2 novelId: RequestBean<Long>): p<ResponseBean<NovelShareVo>>

    /**
     * Lets a caller holding only a chapter id get its novel.
     */
    @m("novel/getNovelByChapterId")
    fun getNovelByChapterId(@a_2 chapterId: RequestBean<Long>): p<ResponseBean<NovelVo>>


}
