package com.zenrivo.blackpearl.ui.record

import androidx.lifecycle.LiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.OrderService
import com.zenrivo.novel.server.api.vo.OrderRecordVo

/** The user's paid recharge orders, or VIP orders, page by page. */
class RechargeRecordViewModel : PagedViewModel<OrderRecordVo>() {

    fun getRecordList(): LiveData<List<OrderRecordVo>> = pages()

    /** The first page of the records the screen shows (VIP or recharge). */
    fun loadFirstPage(activity: RechargeRecordActivity) {
        // The "vip" extra picks the list; without it, recharge records are shown.
        if (activity.intent.getBooleanExtra("vip", false)) loadMoreVip() else loadMore()
    }

    fun loadMore() {
        // Passes false like loadMoreVip, so the first page goes through the same call as the later
        // ones.
        loadPage<Void>(false, null) { AndroidBase.getService(OrderService::class.java).getOrderRecord(it) }
    }

    fun loadMoreVip() {
        loadPage<Void>(false, null) { AndroidBase.getService(OrderService::class.java).getVipOrderRecord(it) }
    }
}
