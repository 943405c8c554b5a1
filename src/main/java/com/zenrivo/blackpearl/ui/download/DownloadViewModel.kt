package com.zenrivo.blackpearl.ui.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.CoinOrderQuery
import com.zenrivo.novel.server.api.query.NewPayListQuery
import com.zenrivo.novel.server.api.query.NovelDownloadQuery
import com.zenrivo.novel.server.api.service.CoinService
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.CoinPriceVo
import com.zenrivo.novel.server.api.vo.NovelDownloadInfoVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zhexinit.ov.common.bean.RequestBean

/**
 * Chapter downloads: a novel's chapters with their prices and those the user bought, the coin
 * packages for a short balance, buying the selected chapters, then saving them (DownloadTask).
 */
class DownloadViewModel : ApiViewModel() {

    /** The novel's chapters. */
    val downloadChapter = MutableLiveData<List<ChapterVo>>()
    /** The ids of the chapters the user bought. */
    val paidList = MutableLiveData<List<Long>>()
    val coinPriceList = MutableLiveData<List<CoinPriceVo>>()
    val coinBalance: LiveData<Int> = Transformations.map(UserManager.userInfo) { it?.coin ?: 0 }
    /** How many chapters are selected. */
    val selectedState = MutableLiveData<Int>()
    /** A coin package's order, to be paid on the payment screen. */
    val priceState = MutableLiveData<OrderVo>()
    private var info: NovelDownloadInfoVo? = null
    /** The selected chapters are to be saved once [paidList] is up to date. */
    var downloadPending = false
        private set

    fun loadNovel(novelId: Long) {
        val query = RequestBean(NovelDownloadQuery(novelId))
        call(query, novels().getDownloadInfo(query)) { info = it }
        val request = RequestBean(novelId)
        call(request, novels().getDownloadChapterList(request)) { downloadChapter.value = it.orEmpty().toList() }
        loadPaidList(novelId)
    }

    private fun loadPaidList(novelId: Long) {
        val request = RequestBean(novelId)
        call(request, novels().getChargeChapterIds(request)) { paidList.value = it.orEmpty().toList() }
    }

    fun loadCoinPrices() {
        val request = RequestBean<Void>()
        call(request, coins().getCoinPriceList(request)) { coinPriceList.value = it.orEmpty().toList() }
    }

    /** Whether the novel's download info is in (it tells what is left to buy). */
    fun isPurchased(novel: NovelVo) = info?.novelId == novel.id

    /** Without the download info nothing is bought: it is asked for again. */
    fun requestPurchase(novel: NovelVo) {
        loadNovel(novel.id)
    }

    /** Buys those of the chapters not bought yet, then has them all saved. */
    fun startDownload(chapterIds: List<Long>) {
        val paid = paidList.value.orEmpty()
        val toBuy = downloadChapter.value.orEmpty().filter { it.id in chapterIds && it.price > 0 && it.id !in paid }.map { it.id }
        if (toBuy.isEmpty()) return buyNovel(info?.novelId ?: 0)
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNCHECKED_CAST")
        val request = RequestBean(ArrayList(toBuy) as java.util.List<Long>)
        call(request, coins().buyChapterBatch(request)) {
            ColorUtils.refresh()
            downloadPending = true
            paidList.value = paid + toBuy
        }
    }

    /** Nothing left to buy among the selected chapters: they are saved. */
    fun buyNovel(novelId: Long) {
        downloadPending = true
        paidList.value = paidList.value.orEmpty()
    }

    fun downloadStarted() {
        downloadPending = false
    }

    /** Orders the coin package, to be paid on the payment screen. */
    fun requestPrice(price: CoinPriceVo, novelId: Long) {
        val request = RequestBean(CoinOrderQuery().apply {
            priceId = price.id
            this.novelId = novelId
            location = NewPayListQuery.DOWNLOAD_PAGE_PAYMENT
        })
        call(request, coins().getCoinOrderInfo(request)) { priceState.value = it }
    }

    private fun novels() = AndroidBase.getService(NovelService::class.java)

    private fun coins() = AndroidBase.getService(CoinService::class.java)
}
