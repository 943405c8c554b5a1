package com.zenrivo.blackpearl.ui.stardetail.record

import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.StarService
import com.zenrivo.novel.server.api.vo.StarDetailVo

/** The user's star records of one type (0: income, 1: transfer), page by page. */
class StarRecordViewModel : PagedViewModel<StarDetailVo>() {

    var type = 0

    fun loadMore() {
        // type is sent with each page's request, so it must be set before the first call.
        loadPage(false, type) { AndroidBase.getService(StarService::class.java).getStarDetails(it) }
    }
}
