/*
 * Lets the reader pick chapters of a novel to save on the device, pay coins for them, or go buy a
 * coin package when the balance falls short. LiveData observers feed the chapter list, paid ids,
 * saved rows, coin prices, balance and selection count into the activity's fields, and most of
 * them redraw the download button. A tap on the button runs download, which asks the view model to
 * buy or to start. When the paid list updates while a download is pending, a DownloadTask runs and
 * the activity closes once it reports back. If coins run short, updatePriceViews shows up to three
 * packages, and selectCoinPrice orders one, which leads to PayActivity.
 */
package com.zenrivo.blackpearl.ui.download

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenrivo.blackpearl.databinding.ActivityDownloadBinding
import com.zenrivo.blackpearl.event.DownloadEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.CoinPriceVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import id.novelaku.R

class DownloadActivity : BaseActivity() {

    private lateinit var binding: ActivityDownloadBinding
    /**
     * Last balance pushed by CoinBalanceObserver; stays 0 until the first value arrives.
     */
    private var coinBalance = 0
    /**
     * Price of the current selection, truncated to whole coins by SelectionObserver.
     */
    private var requiredCoin = 0
    private var selectedCount = 0
    /**
     * Row id of the novel on the device, or 0 when NovelObserver finds no row; handed to
     * DownloadTask.
     */
    private var downloadId = 0L
    private lateinit var novel: NovelVo
    /**
     * Sku of the package chosen in selectCoinPrice, passed on to PayActivity when the order comes
     * back.
     */
    private var identifyCode: String? = null
    private var coinPriceId = 0L

    override val viewModel: DownloadViewModel by lazy { ViewModelProviders.of(this).get(DownloadViewModel::class.java) }
    private val adapter = DownloadAdapter()
    /**
     * Maps the visible package slots (0 to 2) to positions in coinPriceList; rebuilt on each
     * updatePriceViews call and read by selectCoinPrice.
     */
    private val selectedIndexes = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate because observeViewModel uses novel.id, so novel must be set
        // before anything calls it. The cast throws if the extra is absent or is not a NovelVo.
        novel = intent.getSerializableExtra("novel") as NovelVo
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)

        viewModel.loadNovel(novel.id)
        viewModel.loadCoinPrices()

        binding.activity = this

        binding.rcvContent.adapter = adapter
        // Selection changes go adapter → ItemSelectListener → selectedState → SelectionObserver,
        // which then redraws the button.
        adapter.setOnItemSelectListener(ItemSelectListener(this))
    }

    override fun onDestroy() {
        UserManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        ColorUtils.refresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.downloadChapter.observe(this, ChapterListObserver(this))
        // Watches every chapter row, not only this novel's, so the adapter can mark the saved
        // ones.
        BPDatabase.getInstance().chapterDao.all.observe(this, ShelfObserver(this))
        viewModel.coinPriceList.observe(this, CoinPriceObserver(this))
        viewModel.coinBalance.observe(this, CoinBalanceObserver(this))
        viewModel.selectedState.observe(this, SelectionObserver(this))
        BPDatabase.getInstance().novelDao.getNovelById(novel.id).observe(this,
                NovelObserver(this))
        viewModel.paidList.observe(this, PaidListObserver(this))
        viewModel.priceState.observe(this, PriceObserver(this))
    }

    fun selectAll(view: View) {
        adapter.selectAll()
    }

    private fun updatePriceViews() {
        // Nothing can be shown until the prices have loaded. CoinPriceObserver calls back here
        // through updateDownloadButton once they arrive.
        if (viewModel.coinPriceList.value == null) return
        selectedIndexes.clear()
        // first package whose coins cover the required amount, otherwise the last one
        var j = 0
        for (i in 0 until viewModel.coinPriceList.value!!.size) {
            if ((viewModel.coinPriceList.value!![i].coin!!) >= requiredCoin) {
                j = i
                break
            } else if (i == viewModel.coinPriceList.value!!.size - 1) {
                j = i
            }
        }
        // The number of slots shown is however many packages remain from j to the end, capped at
        // three.
        if (j == viewModel.coinPriceList.value!!.size - 1) {
            selectedIndexes.add(j)
            binding.viewPoint1.visibility = View.VISIBLE
            binding.viewPoint2.visibility = View.GONE
            binding.viewPoint3.visibility = View.GONE
            binding.tvCoin1.text = PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[0]].coin?.toDouble())
            binding.tvMoney1.text = "Rp." + PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[0]].cashAmount?.toDouble())
        } else if (j == viewModel.coinPriceList.value!!.size - 2) {
            selectedIndexes.add(j)
            selectedIndexes.add(j + 1)
            binding.viewPoint1.visibility = View.VISIBLE
            binding.viewPoint2.visibility = View.VISIBLE
            binding.viewPoint3.visibility = View.GONE
            binding.tvCoin1.text = PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[0]].coin?.toDouble())
            binding.tvMoney1.text = "Rp." + PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[0]].cashAmount?.toDouble())

            binding.tvCoin2.text = PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[1]].coin?.toDouble())
            binding.tvMoney2.text = "Rp." + PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[1]].cashAmount?.toDouble())
        } else {
            selectedIndexes.add(j)
            selectedIndexes.add(j + 1)
            selectedIndexes.add(j + 2)
            binding.viewPoint1.visibility = View.VISIBLE
            binding.viewPoint2.visibility = View.VISIBLE
            binding.viewPoint3.visibility = View.VISIBLE
            binding.tvCoin1.text = PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[0]].coin?.toDouble())
            binding.tvMoney1.text = "Rp." + PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[0]].cashAmount?.toDouble())

            binding.tvCoin2.text = PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[1]].coin?.toDouble())
            binding.tvMoney2.text = "Rp." + PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[1]].cashAmount?.toDouble())

            binding.tvCoin3.text = PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[2]].coin?.toDouble())
            binding.tvMoney3.text = "Rp." + PriceFormatter.format(viewModel.coinPriceList.value!![selectedIndexes[2]].cashAmount?.toDouble())
        }
    }

    /**
     * Picks one of four states. Nothing selected gives a prompt. Outside selection mode the button
     * offers a free download. In selection mode, enough coins gives a buy confirmation, and too
     * few swaps the button for the recharge panel.
     */
    private fun updateDownloadButton() {
        if (this.selectedCount == 0) {
            binding.btnDownload.visibility = View.VISIBLE
            binding.viewRecharge.visibility = View.GONE
            binding.btnDownload.setBackgroundResource(R.drawable.bg_button_received)
            binding.btnDownload.text = ColorUtils.getString(R.string.tip_for_select_download)
            binding.btnDownload.setTextColor(ColorUtils.getColor(R.color.colorWhite))
        } else if (!adapter.isSelectionMode) {
            binding.btnDownload.visibility = View.VISIBLE
            binding.viewRecharge.visibility = View.GONE
            binding.btnDownload.setBackgroundResource(R.drawable.bg_button_second)
            binding.btnDownload.text = ColorUtils.getString(R.string.free_download)
            binding.btnDownload.setTextColor(ColorUtils.getColor(R.color.colorWhite))
        } else {
            // The balance must also be above 0, so a zero balance shows the recharge panel even
            // when the selection costs 0.
            if (coinBalance >= requiredCoin && coinBalance > 0) {
                binding.btnDownload.visibility = View.VISIBLE
                binding.viewRecharge.visibility = View.GONE
                binding.btnDownload.setBackgroundResource(R.drawable.bg_button_second)
                binding.btnDownload.text = ColorUtils.getString(R.string.sure_to_buy)
                binding.btnDownload.setTextColor(ColorUtils.getColor(R.color.colorBlack))
            } else {
                binding.btnDownload.visibility = View.GONE
                binding.viewRecharge.visibility = View.VISIBLE
                updatePriceViews()
            }
        }
    }

    /**
     * index is a slot number, so updatePriceViews must have run first to fill selectedIndexes.
     * identifyCode is set before requestPrice so that PriceObserver can read it when the order
     * arrives.
     */
    fun selectCoinPrice(index: Int) {
        identifyCode = viewModel.coinPriceList.value!![selectedIndexes[index]].skuId
        coinPriceId = viewModel.coinPriceList.value!![selectedIndexes[index]].id ?: 0
        viewModel.requestPrice(viewModel.coinPriceList.value!![selectedIndexes[index]], novel.id)
    }

    fun download(view: View) {
        // selectedCount mirrors adapter.selectedIds.size, so past this check ids[0] below has an
        // element.
        if (this.selectedCount == 0) {
            return
        }
        // Three paths: a purchased novel in selection mode starts downloading the chosen ids, a
        // purchased novel outside selection mode buys the novel, and an unpurchased novel requests
        // a purchase.
        if (viewModel.isPurchased(novel)) {
            if (adapter.isSelectionMode) {
                val data = Intent()
                data.putExtra("bookId", novel.id)
                // The result carries bookId so the caller learns which novel was downloaded, even
                // though the activity finishes later, from DownloadCallback.
                setResult(RESULT_OK, data)
                val ids = adapter.selectedIds
                if (ids.size > 1) {
                    // Any selection of more than one chapter is logged under the single id
                    // "MULTIPLE". The value logged is the adapter's total price.
                    logSubscribe("MULTIPLE", adapter.totalPrice)
                } else {
                    logSubscribe(ids[0].toString(), adapter.totalPrice)
                }
                viewModel.startDownload(adapter.selectedIds)
            } else viewModel.buyNovel(novel.id)

        } else {
            viewModel.requestPurchase(novel)
        }
        // Set on every path that gets past the empty-selection check, whichever branch ran.
        FirebaseAnalytics.getInstance(this).setUserProperty("buy_user", "2")
    }

    /**
     * Called only from PaidListObserver, so paidList has a value. downloadChapter must also have
     * loaded, or the !! throws.
     */
    private fun startDownloadTask() {
        DownloadTask(this, adapter.chapters, novel, viewModel.downloadChapter.value!!,
                viewModel.paidList.value!!, downloadId, DownloadCallback(this))
                .execute()
    }

    fun logSubscribe(orderId: String, price: Double) {
        val logger = AppEventsLogger.newLogger(this)
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "IDR")
        // Sends a Facebook "Subscribe" event whose value to sum is price, tagged with the content
        // id and IDR as currency.
        logger.logEvent("Subscribe", price, params)
    }

    private class ItemSelectListener(private val activity: DownloadActivity) : DownloadAdapter.OnItemSelectListener {
        override fun onSelectionChanged() {
            // Writes only the count. SelectionObserver reads the price back from the adapter
            // itself.
            activity.viewModel.selectedState.value = activity.adapter.selectedIds.size
        }
    }

    /** The selection: how many chapters and the coins the ones not bought yet cost. */
    private class SelectionObserver(private val activity: DownloadActivity) : Observer<Int> {
        override fun onChanged(count: Int) {
            activity.run {
                selectedCount = count
                // toInt truncates, so a total of 12.7 requires 12 coins.
                requiredCoin = adapter.totalPrice.toInt()
                updateDownloadButton()
            }
        }
    }

    private class ChapterListObserver(private val activity: DownloadActivity) : Observer<List<ChapterVo>> {
        override fun onChanged(chapters: List<ChapterVo>) {
            activity.adapter.setChapters(chapters)
        }
    }

    /** The chapters bought; once they are up to date after a purchase, the selected ones are saved. */
    private class PaidListObserver(private val activity: DownloadActivity) : Observer<List<Long>> {
        override fun onChanged(paid: List<Long>) {
            // The adapter gets the new paid ids before any download starts.
            activity.adapter.setPaid(paid)
            if (activity.viewModel.downloadPending) {
                // Clears the pending flag before the task starts, so a later paidList emission
                // does not launch a second task.
                activity.viewModel.downloadStarted()
                activity.startDownloadTask()
            }
        }
    }

    /** The chapters already saved on the device. */
    private class ShelfObserver(private val activity: DownloadActivity) : Observer<List<ChapterEntity>> {
        override fun onChanged(chapters: List<ChapterEntity>) {
            // Only rows flagged as downloaded count as saved. Their ids go to the adapter as a
            // set.
            activity.adapter.setSaved(chapters.filter { it.getSIsDown() }.map { it.id }.toSet())
        }
    }

    /** The device's row of the novel, if it has one. */
    private class NovelObserver(private val activity: DownloadActivity) : Observer<NovelEntity?> {
        override fun onChanged(novel: NovelEntity?) {
            activity.downloadId = novel?.id ?: 0L
        }
    }

    private class CoinPriceObserver(private val activity: DownloadActivity) : Observer<List<CoinPriceVo>> {
        override fun onChanged(prices: List<CoinPriceVo>) {
            // Prices can arrive after the selection, so the button and recharge panel are redrawn
            // with them.
            activity.updateDownloadButton()
        }
    }

    private class CoinBalanceObserver(private val activity: DownloadActivity) : Observer<Int> {
        override fun onChanged(balance: Int) {
            activity.coinBalance = balance
            activity.updateDownloadButton()
        }
    }

    /** A coin package was ordered: it is paid on the payment screen. */
    private class PriceObserver(private val activity: DownloadActivity) : Observer<OrderVo> {
        override fun onChanged(order: OrderVo) {
            activity.run {
                // The payment method is always marked "google". A missing sku becomes an empty
                // string, and "download" tells PayActivity where the order came from.
                val payment = PaymentMethodVo().apply { identify = "google" }
                startActivity(PayActivity.createIntent(this, order, payment, identifyCode ?: "", novel.id, null, "download"))
            }
        }
    }

    private class DownloadCallback(private val activity: DownloadActivity) : DownloadTask.Callback {
        override fun onDownloaded(count: Int) {
            // Shows a pluralized count, tells other screens through DownloadEvent, then closes
            // this one.
            ToastUtil.showToast(activity.resources.getQuantityString(R.plurals.chapters_saved, count, count))
            EventBus.getDefault().post(DownloadEvent())
            activity.finish()
        }
    }
}
