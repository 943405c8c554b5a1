/*
 * Loads the bestseller list through PagedViewModel: pages() gives the LiveData of arriving pages,
 * and loadPage fetches one of them from RankService.
 */
package com.zenrivo.blackpearl.ui.category

import androidx.lifecycle.LiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.RankService
import com.zenrivo.novel.server.api.vo.CommonRankVo

/** The bestseller list (its first page). */
class BestsellerViewModel : PagedViewModel<CommonRankVo>() {

    val books: LiveData<List<CommonRankVo>> = pages()

    fun load() {
        // Passes true and a null query of type Void; the lambda receives the request that
        // PagedViewModel builds and returns the service call.
        loadPage<Void>(true, null) { AndroidBase.getService(RankService::class.java).getMoreBetterNovel(it) }
    }
}
