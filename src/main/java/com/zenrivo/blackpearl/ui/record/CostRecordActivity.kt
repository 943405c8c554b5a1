/*
 * Shows the user's spending records as a paged list. onCreate only sets up the layout and adapter
 * and registers the activity for load-more; it starts no load itself. Rows appear when the view
 * model's record list emits and the observer forwards each page to the adapter. onRetry requests
 * the next page.
 */
package com.zenrivo.blackpearl.ui.record

import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.vo.ConsumeRecordVo
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityCostRecordBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.AdapterBase

class CostRecordActivity : BaseActivity(), AdapterBase.LoadMoreListener {

    private lateinit var binding: ActivityCostRecordBinding
    override val viewModel: CostRecordViewModel by lazy {
        ViewModelProvider(this)[CostRecordViewModel::class.java]
    }
    private val adapter = CostRecordAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCostRecordBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        binding.rcvContent.adapter = adapter
        // The activity receives the adapter's load-more requests, which lead to onRetry.
        adapter.setLoadMoreSupport(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getRecordList().observe(this, CostRecordObserver(this))
    }


    override fun onRetry() {
        viewModel.loadMore()
    }

    private class CostRecordObserver(private val activity: CostRecordActivity) : Observer<List<ConsumeRecordVo>> {
        override fun onChanged(page: List<ConsumeRecordVo>) {
            // The page counts as having more only when it is full (size ≥ PAGE_SIZE). A shorter
            // page is treated as the last.
            activity.adapter.setData(page, page.size >= PagedViewModel.PAGE_SIZE)
        }
    }

    private class CostRecordAdapter : AdapterBase<ConsumeRecordVo>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

        /**
         * The amount is shown as spent coins with a minus sign. A coin value of 15 shows "-15",
         * and a null coin shows "-0".
         */
        override fun onBindItem(holder: RecyclerView.ViewHolder, item: ConsumeRecordVo, position: Int) =
            (holder as RecordHolder).bind(item.description, item.time, "-${item.coin ?: 0}")
    }
}
