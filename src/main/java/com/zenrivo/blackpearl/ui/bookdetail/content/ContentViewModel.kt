package com.zenrivo.blackpearl.ui.bookdetail.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.novel.server.api.query.BookmarkQuery
import com.zenrivo.novel.server.api.service.BookmarkService
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.query.SortPagerQuery

/**
 * A novel's catalogue: its chapters online, page by page ([chapterList]; [chapters] tells
 * whether a page is on its way), the chapters downloaded to the device ([localChapter]), and the
 * user's bookmarks (null when signed out or none came).
 */
class ContentViewModel : ApiViewModel() {

    private val novelId = MutableLiveData<Long>()
    private val loadingPage = MutableLiveData<Boolean>()
    private val pages = MutableLiveData<List<ChapterVo>>()
    private val bookmarkList = MutableLiveData<List<BookmarkVo>?>()
    private val failure = MutableLiveData<String?>()
    private var page = 1
    private var localMode = false

    /** Whether the page last delivered was the first. */
    var firstPage = true
        private set

    val chapters: LiveData<Boolean> = loadingPage

    val localChapter: LiveData<List<ChapterVo>> = Transformations.switchMap(novelId) { id ->
        Transformations.map(BPDatabase.getInstance().chapterDao.getAll()) { rows ->
            rows.filter { it.novelId == id && it.sIsDown }.sortedBy { it.chapterIndex }.map {
                // Only this novel's downloaded rows, in chapter index order, and the index becomes
                // the sort.
                ChapterVo().apply {
                    this.id = it.id
                    novelId = it.novelId
                    name = it.name
                    sort = it.chapterIndex.toLong()
                }
            }
        }
    }

    val bookmarks: LiveData<List<BookmarkVo>?> = bookmarkList

    val error: LiveData<String?> = failure

    val chapterList: LiveData<List<ChapterVo>> = pages

    fun setPage(page: Int) {
        this.page = page
    }

    /** In local mode the list is the downloaded chapters, delivered again now. */
    fun setLocalMode(local: Boolean) {
        localMode = local
        // Setting novelId to its own value runs switchMap again, so the downloaded list is
        // delivered again.
        if (local) novelId.value = novelId.value
    }

    fun isLocalMode() = localMode

    /**
     * False until the downloaded list has arrived.
     */
    fun hasLocalChapters() = localChapter.value?.isNotEmpty() == true

    /** The novel's downloaded chapters and, online, the page set by [setPage]. */
    fun loadChapters(bookId: Long) {
        // Setting the id also starts reading the downloaded chapters.
        novelId.value = bookId
        loadMore(bookId)
    }

    /** The next online page (none in local mode: the downloaded chapters come whole). */
    fun loadMore(bookId: Long) {
        // One page at a time; nothing is asked for in local mode.
        if (localMode || loadingPage.value == true) return
        loadingPage.value = true
        val request = RequestBean(SortPagerQuery(page, 10, bookId, null))
        call(request, AndroidBase.getService(NovelService::class.java).getChapters(request), {
            loadingPage.value = false
            // The page is not advanced, so the next loadMore asks for the same page again.
            failure.value = "page $page"
        }) {
            loadingPage.value = false
            // Taken before the increment: the page that arrived.
            firstPage = page == 1
            // Advances only on success.
            page++
            pages.value = it?.toList() ?: emptyList()
        }
    }

    fun loadBookmarks(bookId: Long) {
        if (LoginChecker.needLogin(MyApplication.getInstance(), false)) {
            // Signed out: null, and no request is made.
            bookmarkList.value = null
            return
        }
        val request = RequestBean(BookmarkQuery(bookId))
        call(request, AndroidBase.getService(BookmarkService::class.java).getMyBookmark(request), { bookmarkList.value = null }) {
            // An empty list is delivered as null, the same as signed out or failed.
            bookmarkList.value = it?.toList()?.takeIf { list -> list.isNotEmpty() }
        }
    }
}
