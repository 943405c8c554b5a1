package com.zenrivo.blackpearl.ui.bookshelf

import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.event.BookshelfEvent
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.novel.server.api.service.BookshelfService
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean

/** The user's shelf from the server, page by page; the recommendations for an empty shelf; removing books. */
class BookShelfViewModel : PagedViewModel<NovelVo>() {

    private val service = AndroidBase.getService(BookshelfService::class.java)

    val recommend = MutableLiveData<List<NovelVo>>()

    /**
     * first = true starts again at page 1 and ignores a load already running.
     */
    fun load(first: Boolean) = loadPage<Void>(first, null) { service.getMyBookshelf(it) }

    fun loadRecommend() {
        val request = RequestBean<Void>()
        // The service's list is taken as List<NovelVo>.
        @Suppress("UNCHECKED_CAST")
        call(request, service.getRecommendNovel(request)) { recommend.value = it as List<NovelVo>? }
    }

    /** Takes the books off the shelf, then reads the shelf again; open detail pages hear of it. */
    fun remove(ids: List<Long>) {
        // The request takes a java.util.List, so the Kotlin list is passed as that type.
        @Suppress("UNCHECKED_CAST")
        val request = RequestBean(ids as java.util.List<Long>)
        call(request, service.removeBook(request)) {
            // Only a successful removal reloads the shelf from page 1 and posts the event.
            load(true)
            EventBus.getDefault().post(BookshelfEvent())
        }
    }
}
