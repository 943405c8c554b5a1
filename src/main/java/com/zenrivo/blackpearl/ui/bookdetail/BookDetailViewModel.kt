package com.zenrivo.blackpearl.ui.bookdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.event.BookshelfEvent
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.CommentQuery
import com.zenrivo.novel.server.api.service.BookshelfService
import com.zenrivo.novel.server.api.service.CommentService
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.service.RewardService
import com.zenrivo.novel.server.api.vo.CommentVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.RewardUserVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.query.PagerQuery
import com.zhexinit.ov.common.query.SortPagerQuery
import java.io.File

/**
 * A novel's detail page: the novel, whether it is on the user's shelf, the chapter to read
 * (the first), its evaluations and their count, who gave it gifts, and similar and recommended
 * novels. [readAction] gives the novel and chapter to read when the user asks to read.
 */
class BookDetailViewModel : ApiViewModel() {

    private val novelService = AndroidBase.getService(NovelService::class.java)
    private val novelData = MutableLiveData<NovelVo?>()
    private val inShelf = MutableLiveData<Boolean>()
    private val firstChapter = MutableLiveData<Long?>()
    private val recommends = MutableLiveData<List<NovelVo>>()
    private val comments = MutableLiveData<List<CommentVo>>()
    private val read = MutableLiveData<Pair<NovelVo, Long?>>()
    private val refreshed = MutableLiveData<Boolean>()
    private val givers = MutableLiveData<List<RewardUserVo>>()
    private val commentTotal = MutableLiveData<Long>()

    val novel: LiveData<NovelVo?> = novelData
    val isInShelf: LiveData<Boolean> = inShelf
    val chapterId: LiveData<Long?> = firstChapter
    val recommendList: LiveData<List<NovelVo>> = recommends
    val commentList: LiveData<List<CommentVo>> = comments
    val readAction: LiveData<Pair<NovelVo, Long?>> = read
    val refreshDone: LiveData<Boolean> = refreshed
    val giftInfo: LiveData<List<RewardUserVo>> = givers
    val commentCount: LiveData<Long> = commentTotal

    /** The novel (again when [force], else once), then its givers and the novels like it. */
    fun loadNovel(id: Long?, force: Boolean = false) {
        // A null id does nothing; the novel already shown is skipped unless force.
        if (id == null || (!force && novelData.value?.id == id)) return
        val request = RequestBean(id)
        call(request, novelService.getNovelById(request)) { novel ->
            novelData.value = novel
            // A null shelved counts as not on the shelf.
            inShelf.value = novel?.shelved == true
            // Givers and similar novels are asked for only after the novel arrives; a failed novel
            // load asks for neither.
            loadGivers(id)
            loadRecommends(id)
        }
    }

    fun loadEvaluationInfo(id: Long) {
        val request = RequestBean(id)
        // A null count is shown as 0.
        call(request, AndroidBase.getService(CommentService::class.java).getCommentCount(request)) { commentTotal.value = it ?: 0 }
    }

    /** The first page of the evaluations. */
    fun loadComments(query: CommentQuery) {
        // Page 1 with 3 evaluations: a preview only.
        val request = RequestBean(PagerQuery(1, 3, query))
        call(request, AndroidBase.getService(CommentService::class.java).getAllComment(request)) { comments.value = it?.toList() ?: emptyList() }
    }

    /** The chapters again: the first is the one to read. */
    fun refreshChapters(id: Long) {
        // Page 1 with one chapter in it: only the first chapter is needed.
        val request = RequestBean(SortPagerQuery(1, 1, id, null))
        // refreshDone is also set on failure, so a refresh always ends.
        call(request, novelService.getChapters(request), { refreshed.value = true }) {
            firstChapter.value = it?.firstOrNull()?.id
            refreshed.value = true
        }
    }

    fun addToShelf() {
        // Nothing happens until the novel has loaded.
        val novel = novelData.value ?: return
        val request = RequestBean(novel.id)
        call(request, AndroidBase.getService(BookshelfService::class.java).addBook(request)) {
            inShelf.value = true
            // The shelf flag is for observers in this process; the event is for detail pages
            // already open.
            UserManager.getBookshelfChanged().value = true
            EventBus.getDefault().post(BookshelfEvent())
        }
    }

    /** Gives the novel and its chapter to read to [readAction]. */
    fun startRead() {
        // The chapter last read wins, else the first chapter, which may still be null; with no
        // novel loaded, nothing is posted.
        read.value = Pair(novelData.value ?: return, novelData.value?.lastReadChapter ?: firstChapter.value)
    }

    /** A book downloaded to the device, with its cover saved beside its chapters. */
    fun isLocalBook() = File(localBookPath(), "cover").exists()

    /**
     * For novel 42 this is <filesDir>/books/42; with no novel loaded the last part is "null".
     */
    fun localBookPath() = "${MyApplication.getInstance().filesDir}/books/${novelData.value?.id}"

    private fun loadGivers(id: Long) {
        // Only the first 3 givers.
        val request = RequestBean(PagerQuery(1, 3, id))
        call(request, AndroidBase.getService(RewardService::class.java).getRewardNovelAllUser(request)) { givers.value = it?.toList() ?: emptyList() }
    }

    /** The novels like this one, then the detail page's recommendations, each once. */
    private fun loadRecommends(id: Long) {
        val similar = RequestBean(id)
        // Recommendations are asked for only after similar novels arrive; if that call fails, none
        // are shown.
        call(similar, novelService.getSimilarNovel(similar)) { like ->
            val more = RequestBean<Void>()
            // Similar novels come first, the novel itself is dropped, and a repeated id keeps its
            // first place: like [5, 7] and picks [7, 9] give [5, 7, 9].
            call(more, novelService.getRecommendNovel(more)) { picks ->
                recommends.value = (like.orEmpty() + picks.orEmpty()).filter { it.id != id }.distinctBy { it.id }
            }
        }
    }
}
