/*
 * Comment-area endpoints over Retrofit POST: publishing, liking, replying to, reporting and
 * deleting comments; paging through comments, replies and notices; and reading a count and a
 * red-dot flag. Most calls that change something reply with CommentResultVo, so callers handle one
 * result type after a change.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.CommentParam
import com.zenrivo.novel.server.api.query.CommentQuery
import com.zenrivo.novel.server.api.query.ReplayParam
import com.zenrivo.novel.server.api.query.ReportParam
import com.zenrivo.novel.server.api.vo.CommentDetailVo
import com.zenrivo.novel.server.api.vo.CommentResultVo
import com.zenrivo.novel.server.api.vo.CommentVo
import com.zenrivo.novel.server.api.vo.NoticeVo
import com.zenrivo.novel.server.api.vo.ReplayVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * Comments and replies are sent as single Long ids, and list calls are paged through PagerQuery
 * with the filter as its type argument.
 */
interface CommentService {

    //发表评论
    @POST("comment/publishComment")
    fun publishComment(@Body commentParam: RequestBean<CommentParam>): Observable<ResponseBean<CommentResultVo>>

    //点赞
    @POST("comment/likeStar")
    fun commentLikeStar(@Body commentId: RequestBean<Long>): Observable<ResponseBean<CommentResultVo>>

    /**
     * Paged, with a CommentQuery as the filter, and returns a list of CommentVo.
     */
    @POST("comment/getAllComment")
    fun getAllComment(@Body dataString: RequestBean<PagerQuery<CommentQuery>>): Observable<ResponseBean<List<CommentVo>>>

    //删除评论
    @POST("comment/deleteComment")
    fun deleteComment(@Body dataString: RequestBean<Long>): Observable<ResponseBean<CommentResultVo>>

    //取消点赞
    @POST("comment/unlikeStar")
    fun commentUnlikeStar(@Body commentId: RequestBean<Long>): Observable<ResponseBean<CommentResultVo>>

    /**
     * Paged like getAllComment, but filtered by a single Long inside PagerQuery, and returns
     * ReplayVo items.
     */
    @POST("comment/getAllReplay")
    fun getAllReplay(@Body dataString: RequestBean<PagerQuery<Long>>): Observable<ResponseBean<List<ReplayVo>>>

    /**
     * Takes one reply id and, like the comment deletion, answers with CommentResultVo.
     */
    @POST("comment/deleteReplay")
    fun deleteReplay(@Body replayId: RequestBean<Long>): Observable<ResponseBean<CommentResultVo>>

    //获取评论详情
    @POST("comment/getCommentDetail")
    fun getCommentDetail(@Body commentId: RequestBean<Long>): Observable<ResponseBean<CommentDetailVo>>

    //评论回复
    @POST("comment/replayComment")
    fun replayComment(@Body replayParam: RequestBean<ReplayParam>): Observable<ResponseBean<CommentResultVo>>

    /**
     * Returns the count as a Long inside the ResponseBean for the novel id sent.
     */
    @POST("comment/getCommentCount")
    fun getCommentCount(@Body novelId: RequestBean<Long>): Observable<ResponseBean<Long>>

    //评论/回复举报
    @POST("comment/report")
    fun report(@Body reportParam: RequestBean<ReportParam>): Observable<ResponseBean<CommentResultVo>>

    /**
     * Notices are paged with no filter (Void), so only paging values are sent.
     */
    @POST("comment/getNotices")
    fun getNotices(@Body dataString: RequestBean<PagerQuery<Void>>): Observable<ResponseBean<List<NoticeVo>>>

    /**
     * Takes no payload and still returns CommentResultVo, like the other changing calls.
     */
    @POST("comment/readNotices")
    fun readNotices(@Body body: RequestBean<Void>): Observable<ResponseBean<CommentResultVo>>

    //讨论区红点
    @POST("comment/commentNoticeRedIcon")
    fun commentNoticeRedIcon(@Body body: RequestBean<Void>): Observable<ResponseBean<Boolean>>

}
