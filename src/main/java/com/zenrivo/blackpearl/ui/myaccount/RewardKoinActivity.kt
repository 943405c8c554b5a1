/*
 * Paged list of coin income records with pull-to-refresh and load-more. onCreate requests the
 * first page and sets up the adapter, and each page arrives through RewardKoinIncomeObserver. That
 * observer replaces the list when viewModel.firstPage is true and appends otherwise. It also sets
 * hasMore from the page size compared with PAGE_SIZE, which onLoadMoreRequested uses to decide
 * whether to request another page. Pulling down calls loadIncomeRecords(true), and the observer
 * stops the spinner when the page lands.
 */
package com.zenrivo.blackpearl.ui.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.record.RecordHolder
import com.zenrivo.blackpearl.databinding.ActivityRewardKoinBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.LoadMoreFooter
import com.zenrivo.novel.server.api.vo.IncomeRecordVo
import id.novelaku.R

class RewardKoinActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    override val viewModel: RewardKoinViewModel by lazy { ViewModelProviders.of(this).get(RewardKoinViewModel::class.java) }
    private lateinit var binding: ActivityRewardKoinBinding
    private val adapter = RewardKoinAdapter()

    /**
     * Holds the list handed to the adapter for the first page; later pages are appended through
     * adapter.addData.
     */
    private var records: ArrayList<IncomeRecordVo> = ArrayList()

    private var loading = false
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRewardKoinBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)

        viewModel.loadIncomeRecords()

        // Shown by the adapter whenever it has no items, for example when the first page comes
        // back empty.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        binding.rcv.adapter = adapter
        adapter.setOnLoadMoreListener(this, binding.rcv)
        // Load-more starts off; it is not switched on anywhere in this class.
        adapter.setEnableLoadMore(false)
        adapter.setLoadMoreView(LoadMoreFooter())
        adapter.setEmptyView(view)

        initRefresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.getIncomeRecords().observe(this, RewardKoinIncomeObserver(this))
    }

    override fun onLoadMoreRequested() {
        // Fewer items on screen than one full page means the first page was already short, so the
        // footer is marked ended at once.
        if (adapter.data.size < PagedViewModel.PAGE_SIZE) {
            adapter.loadMoreEnd()
        }
        // Another page is asked for only while the last page received was full.
        if (hasMore) {
            viewModel.loadIncomeRecords()
        } else {
            adapter.loadMoreEnd()
        }
    }

    /**
     * Sets the adapter's load-more flag off and wires pull-to-refresh on the swipe layout.
     */
    private fun initRefresh() {
        adapter.setEnableLoadMore(false)

        binding.srf.setOnRefreshListener(RewardKoinRefreshListener(this))
    }

    /** Shows a page of records: the first replaces the list, a short one is the last. */
    private class RewardKoinIncomeObserver(private val activity: RewardKoinActivity) : Observer<List<IncomeRecordVo>> {
        override fun onChanged(page: List<IncomeRecordVo>) {
            activity.run {
                binding.srf.isRefreshing = false
                // A page exactly PAGE_SIZE long counts as having more, so one further request may
                // return an empty page. That empty page then sets hasMore false and ends loading.
                hasMore = page.size >= PagedViewModel.PAGE_SIZE
                if (viewModel.firstPage) {
                    // Copies the page into a new mutable list owned by this activity before giving
                    // it to the adapter.
                    records = ArrayList(page)
                    adapter.setNewData(records)
                } else {
                    adapter.addData(page)
                }
                if (hasMore) adapter.loadMoreComplete() else adapter.loadMoreEnd()
            }
        }
    }

    private class RewardKoinRefreshListener(private val activity: RewardKoinActivity) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // Passes true to the same loader onCreate uses; the spinner is cleared in
            // RewardKoinIncomeObserver when the page arrives.
            activity.viewModel.loadIncomeRecords(true)
        }
    }

    private class RewardKoinAdapter : BaseQuickAdapter<IncomeRecordVo, BaseViewHolder>(R.layout.item_record) {
        override fun convert(helper: BaseViewHolder, item: IncomeRecordVo) {
            // A null coin shows as "+0", and a coin of 50 shows as "+50".
            RecordHolder.bind(helper.itemView, item.description, item.time, "+${item.coin ?: 0}")
        }
    }
}
