package com.zenrivo.blackpearl.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.OrderEntity
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.novel.server.api.service.FloorService
import com.zenrivo.novel.server.api.service.RankService
import com.zenrivo.novel.server.api.service.SearchService
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.query.PagerQuery
import io.reactivex.schedulers.Schedulers

/**
 * Search: the trending and recommended novels (floors placed under "search_trending" and
 * "search_recommend"), the results of a keyword page by page ([resultData]; a search keeps its
 * keyword in the search history), and the ranked novels offered when nothing matched.
 */
class SearchViewModel : PagedViewModel<NovelVo>() {

    private val trending = MutableLiveData<List<NovelVo>>()
    private val kira = MutableLiveData<List<NovelVo>>()
    private val noData = MutableLiveData<List<CommonRankVo>>()
    private val loading = MutableLiveData<Boolean>()
    private var keyword: String? = null

    val trendingData: LiveData<List<NovelVo>> = trending
    val kiraData: LiveData<List<NovelVo>> = kira
    val kiraNoData: LiveData<List<CommonRankVo>> = noData
    val resultData: LiveData<List<NovelVo>> = pages()
    val loadingData: LiveData<Boolean> = loading

    init {
        // the ranked novels offered when a search finds nothing
        val request = RequestBean(PagerQuery<Void>(1, 10, null))
        call(request, AndroidBase.getService(RankService::class.java).getMoreBetterNovel(request)) { noData.value = it?.toList() ?: emptyList() }
    }

    /** The novels of the first floor placed under [placement], [count] of them. */
    fun loadBooks(count: Long, placement: String) {
        val floors = AndroidBase.getService(FloorService::class.java)
        val request = RequestBean(PagerQuery(1, 1, placement))
        call(request, floors.getFloorInfo(request)) {
            // When no floor is placed under the placement, neither list changes.
            val floor = it?.firstOrNull() ?: return@call
            // count is narrowed to Int for the page size.
            val novels = RequestBean(PagerQuery(1, count.toInt(), floor.id))
            // Any placement other than "search_trending" fills kira. A null answer gives an empty
            // list.
            call(novels, floors.getNovelInFloor(novels)) { list ->
                (if (placement == "search_trending") trending else kira).value = list?.toList() ?: emptyList()
            }
        }
    }

    /** Searches [keyword] from its first page ([more]: its next page), keeping it in the history. */
    fun search(keyword: String?, more: Boolean) {
        // A null or blank keyword does nothing, so the last keyword and its results stay.
        if (keyword.isNullOrBlank()) return
        this.keyword = keyword
        if (!more) {
            val entry = OrderEntity().apply {
                this.keyword = keyword
                isLocal = !LoginChecker.matches(MyApplication.getInstance(), true)
                searchTime = System.currentTimeMillis()
            }
            // The insert runs on the IO scheduler and is not awaited, so the search starts before
            // the entry is stored.
            Schedulers.io().scheduleDirect { BPDatabase.getInstance().searchHistoryDao().insert(entry) }
        }
        // Set back to false by doFinally in loadPage, whether the page loads or fails.
        loading.value = true
        loadPage(if (more) 2 else 1)
    }

    /** Page 1 of the last keyword again, or (another page) the page after the last one loaded. */
    fun loadPage(page: Int) {
        setPage(page)
        // postValue, not value, because doFinally can run off the main thread.
        loadNext(keyword) { AndroidBase.getService(SearchService::class.java).getSearchResult(it).doFinally { loading.postValue(false) } }
    }

    /** The next page of the last keyword (after one that failed, that page again). */
    fun retry() = loadPage(2)

    fun recordClick(novelId: Long) {
        // A click before any search sends an empty keyword.
        EventTracker.track(MyApplication.getInstance(), "event_search_click", "search", "click", keyword ?: "", novelId.toString(), "", "", "", "")
    }

    fun onKiraClick() {
        EventTracker.track(MyApplication.getInstance(), "event_search_kira", "search", "kira", "", "", "", "", "", "")
    }
}
