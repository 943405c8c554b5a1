/*
 * Shows the novels of one floor as a paged list with pull-to-refresh. onCreate reads the floor id
 * and an optional title from the intent, wires the adapter with load-more and a click callback,
 * and calls refresh to reset paging and load from page one. Each list the view model publishes
 * stops the refresh spinner. It also clears the adapter when the view model reports a first page,
 * then passes the list on with a has-more flag. Tapping a novel opens its page through
 * openNovelPage.
 */
package com.zenrivo.blackpearl.ui.recommend

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityRecommendBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.novel.server.api.vo.NovelVo

class RecommendActivity : BaseActivity(), AdapterBase.LoadMoreListener {

    private lateinit var binding: ActivityRecommendBinding
    private lateinit var adapter: RecommendAdapter
    /**
     * Set in onCreate from an extra that defaults to 0L, so it is non-null once onCreate has run.
     * The !! uses in refresh and onRetry depend on that.
     */
    private var floorId: Long? = null

    private var title: String? = null
    override val viewModel: RecommendViewModel by lazy {
        ViewModelProvider(this)[RecommendViewModel::class.java]
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecommendBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        floorId = intent.getLongExtra("floorId", 0L)
        title = intent.getStringExtra("title")
        setContentView(binding.root)
        adapter = RecommendAdapter()
        adapter.setLoadMoreSupport(this)
        adapter.setCallback(RecommendAdapterCallback(this))
        binding.rcvContent.adapter = adapter
        binding.rlRefresh.setOnRefreshListener {
            refresh()
        }
        // Without a title extra, the title view keeps the text from the layout.
        title?.let {
            binding.tvTitle.text = it
        }
        // The first load uses the same path as a pull-to-refresh.
        refresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getNovelList().observe(this, RecommendObserver(this))
    }

    override fun onRetry() {
        // Loads at the view model's current page without resetting it; only refresh sets page 1.
        viewModel.loadNovels(floorId!!)
    }

    private fun submitNovels(list: List<NovelVo>) {
        var hasMore = true
        // A short page ends paging. For example, with PAGE_SIZE 20, 20 items keep load-more on and
        // 7 turn it off.
        if (list.size < PagedViewModel.PAGE_SIZE) {
            hasMore = false
        }
        adapter.setData(list, hasMore)
    }

    // Starts again from the first page
    private fun refresh() {
        viewModel.setPage(1)
        viewModel.loadNovels(floorId!!)
    }

    private class RecommendAdapterCallback(private val activity: RecommendActivity) : RecommendAdapter.Callback {
        override fun onNovelClick(novel: NovelVo) {
            activity.openNovelPage(novel.id)
        }
    }

    /** A page of novels: a first page replaces the list. */
    private class RecommendObserver(private val activity: RecommendActivity) : Observer<List<NovelVo>> {
        override fun onChanged(list: List<NovelVo>) {
            // The spinner is stopped on every emission, including load-more pages, because a
            // refresh may be pending when any page arrives.
            activity.binding.rlRefresh.isRefreshing = false
            if (activity.viewModel.firstPage) activity.adapter.clearData()
            activity.submitNovels(list)
        }
    }
}
