package com.zenrivo.blackpearl.ui.myaccount

import androidx.lifecycle.LiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.CoinService
import com.zenrivo.novel.server.api.vo.IncomeRecordVo

/** The reward-coin income records, page by page. */
class RewardKoinViewModel : PagedViewModel<IncomeRecordVo>() {

    /** The next page, or the first again when [first]. */
    fun loadIncomeRecords(first: Boolean = false) {
        // The request has no body (Void, null). Paging and the first-page reset are left to
        // loadPage.
        loadPage<Void>(first, null) { AndroidBase.getService(CoinService::class.java).getIncomeRecord(it) }
    }

    /**
     * Every page loaded so far, in one list.
     */
    fun getIncomeRecords(): LiveData<List<IncomeRecordVo>> = pages()
}
