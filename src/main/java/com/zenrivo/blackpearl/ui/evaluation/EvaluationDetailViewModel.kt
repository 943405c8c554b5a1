/*
 * Each server call goes through call, and its result lands in one LiveData per event for the
 * screen to observe. The view model keeps its own copy of the replies shown: nextPage pages
 * through it, and deleteReply searches it to report the removed row's index. commentId, set by
 * loadCommentDetail, tells like whether the target is the evaluation and which detail to reload
 * after a like or a reply.
 */
package com.zenrivo.blackpearl.ui.evaluation

import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.event.CommentEvent
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.novel.server.api.query.ReplayParam
import com.zenrivo.novel.server.api.query.ReportParam
import com.zenrivo.novel.server.api.service.CommentService
import com.zenrivo.novel.server.api.vo.CommentDetailVo
import com.zenrivo.novel.server.api.vo.ReplayVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.query.PagerQuery

/**
 * One evaluation and its replies (newest first, page by page): like, reply, delete a reply or the
 * evaluation, report.
 */
class EvaluationDetailViewModel : ApiViewModel() {

    /** A page of replies: the first one ([start]) starts the list over; [end]: no more follow. */
    class ReplyPage(val content: List<ReplayVo>, val start: Boolean, val end: Boolean)

    val commentDetail = MutableLiveData<CommentDetailVo?>()
    val replyPage = MutableLiveData<ReplyPage?>()
    val replyTarget = MutableLiveData<Long?>()
    val newReply = MutableLiveData<ReplayVo?>()
    val scrollToTop = MutableLiveData<Boolean>()
    val deletedPosition = MutableLiveData<Int?>()
    val likeCount = MutableLiveData<Long>()
    val replyResult = MutableLiveData<String?>()
    val message = MutableLiveData<String?>()
    val commentDeleted = MutableLiveData<Boolean>()

    /** The replies shown, in the order shown. */
    private val replies = ArrayList<ReplayVo>()
    /**
     * Pages start at 1 and advance only after a normal page arrives.
     */
    private var nextPage = 1
    private var commentId = 0L

    fun loadCommentDetail(id: Long) {
        commentId = id
        val request = RequestBean(id)
        call(request, service().getCommentDetail(request)) { commentDetail.value = it }
    }

    /** The next page of replies. */
    fun loadReplies(id: Long) = loadReplies(id, nextPage)

    /**
     * With then set, the page is fetched only for its first reply; nextPage and the rest of the
     * list stay as they were.
     */
    private fun loadReplies(id: Long, page: Int, then: (() -> Unit)? = null) {
        val request = RequestBean(PagerQuery(page, PagedViewModel.PAGE_SIZE, id))
        call(request, service().getAllReplay(request)) {
            val content = it.orEmpty().toList()
            if (then != null) {
                // only the newest reply is wanted (the one just written)
                content.firstOrNull()?.let { reply -> replies.add(0, reply); newReply.value = reply }
                then()
                return@call
            }
            // Page 1 starts the list over. A page is marked as the end when it holds fewer than
            // PAGE_SIZE replies, so an empty page ends the list.
            if (page == 1) replies.clear()
            replies.addAll(content)
            nextPage = page + 1
            replyPage.value = ReplyPage(content, page == 1, content.size < PagedViewModel.PAGE_SIZE)
        }
    }

    /** Likes the evaluation or a reply; the evaluation, once liked, is unliked instead. */
    fun like(id: Long) {
        val request = RequestBean(id)
        // Only the evaluation's own like toggles: its id with star true sends an unlike, and a
        // reply id always sends a like.
        val unlike = id == commentId && commentDetail.value?.star == true
        val source = if (unlike) service().commentUnlikeStar(request) else service().commentLikeStar(request)
        call(request, source) {
            val detail = RequestBean(commentId)
            call(detail, service().getCommentDetail(detail)) { vo ->
                commentDetail.value = vo
                // likeCount changes only after liking the evaluation itself; an unlike or a
                // reply's like only refreshes the detail.
                if (!unlike && id == commentId) likeCount.value = vo?.starCount ?: 0
            }
        }
    }

    fun replay(param: ReplayParam) {
        val request = RequestBean(param)
        call(request, service().replayComment(request)) { result ->
            loadReplies(param.commentId ?: 0, 1) {
                scrollToTop.value = true
                replyResult.value = result?.message
                loadCommentDetail(commentId)
            }
        }
    }

    fun deleteReply(id: Long) {
        val request = RequestBean(id)
        call(request, service().deleteReplay(request)) { result ->
            message.value = result?.message
            // Looked up by replyId; a reply not in the loaded list is not removed, and only the
            // message is shown.
            val position = replies.indexOfFirst { it.replyId == id }
            if (position >= 0) {
                replies.removeAt(position)
                deletedPosition.value = position
            }
        }
    }

    fun deleteComment(id: Long) {
        val request = RequestBean(id)
        call(request, service().deleteComment(request)) { result ->
            message.value = result?.message
            commentDeleted.value = true
            EventBus.getDefault().post(CommentEvent())
        }
    }

    fun report(param: ReportParam) {
        // The report type is always set to 1 before sending, whatever the caller put there.
        param.type = 1
        val request = RequestBean(param)
        call(request, service().report(request)) { message.value = it?.message }
    }

    private fun service() = AndroidBase.getService(CommentService::class.java)
}
