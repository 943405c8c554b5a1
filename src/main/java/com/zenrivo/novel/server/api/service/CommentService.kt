package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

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

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Comments and replies are handled apart: replies have their own list, delete and post calls, and
 * most write calls return CommentResultVo.
 */
interface CommentService {

    //发表评论
    @m("comment/publishComment")
    fun publishComment(@a_2 commentParam: RequestBean<CommentParam>): p<ResponseBean<CommentResultVo>>

    //点赞
    @m("comment/likeStar")
    fun commentLikeStar(@a_2 base64Id: RequestBean<Long>): p<ResponseBean<CommentResultVo>>

    /**
     * The filter travels as the payload of the pager, so paging and filter share one request body.
     */
    @m("comment/getAllComment")
    fun getAllComment(@a_2 dataString: RequestBean<PagerQuery<CommentQuery>>): p<ResponseBean<List<CommentVo>>>

    //删除评论
    @m("comment/deleteComment")
    fun deleteComment(@a_2 dataString: RequestBean<Long>): p<ResponseBean<CommentResultVo>>

    //取消点赞
    @m("comment/unlikeStar")
    fun commentUnlikeStar(@a_2 base64Id: RequestBean<Long>): p<ResponseBean<CommentResultVo>>

    /**
     * Replies are paged with the parent id as the PagerQuery payload.
     */
    @m("comment/getAllReplay")
    fun getAllReplay(@a_2 dataString: RequestBean<PagerQuery<Long>>): p<ResponseBean<List<ReplayVo>>>

    /**
     * Takes a reply id, which is not a comment id, so deleteComment cannot stand in for it.
     */
    @m("comment/deleteReplay")
    fun deleteReplay(@a_2 replayId: RequestBean<Long>): p<ResponseBean<CommentResultVo>>

    //获取评论详情
    @m("comment/getCommentDetail")
    fun getCommentDetail(@a_2 commentId: RequestBean<Long>): p<ResponseBean<CommentDetailVo>>

    //评论回复
    @m("comment/replayComment")
    fun replayComment(@a_2 replayParam: RequestBean<ReplayParam>): p<ResponseBean<CommentResultVo>>

    /**
     * Counts comments for one novel; the body carries the novel id only.
     */
    @m("comment/getCommentCount")
    fun getCommentCount(@a_2 novelId: RequestBean<Long>): p<ResponseBean<Long>>

    //评论/回复举报
    @m("comment/report")
    fun report(@a_2 reportParam: RequestBean<ReportParam>): p<ResponseBean<CommentResultVo>>

    /**
     * Notices are paged; readNotices takes no payload, so it applies to the caller's notices as a
     * whole.
     */
    @m("comment/getNotices")
    fun getNotices(@a_2 dataString: RequestBean<PagerQuery<Void>>): p<ResponseBean<List<NoticeVo>>>

    /**
     * Sends an empty body; the server picks the notices by the caller alone.
     */
    @m("comment/readNotices")
    fun readNotices(@a_2 body: RequestBean<Void>): p<ResponseBean<CommentResultVo>>

    //讨论区红点
    @m("comment/commentNoticeRedIcon")
    fun commentNoticeRedIcon(@a_2 body: RequestBean<Void>): p<ResponseBean<Boolean>>

}
