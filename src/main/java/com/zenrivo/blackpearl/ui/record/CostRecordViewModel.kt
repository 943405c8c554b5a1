/*
 * Pages the coins the user spent from CoinService.getConsumeRecord. The screen observes them
 * through getRecordList.
 */
package com.zenrivo.blackpearl.ui.record

import androidx.lifecycle.LiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.CoinService
import com.zenrivo.novel.server.api.vo.ConsumeRecordVo

/** The coins the user spent, page by page. */
class CostRecordViewModel : PagedViewModel<ConsumeRecordVo>() {

    fun getRecordList(): LiveData<List<ConsumeRecordVo>> = pages()

    fun loadMore() {
        // Always passes false and a null id, so the first page and later pages use the same call.
        loadPage<Void>(false, null) { AndroidBase.getService(CoinService::class.java).getConsumeRecord(it) }
    }
}
