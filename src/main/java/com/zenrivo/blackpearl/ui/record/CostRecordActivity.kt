package com.zenrivo.blackpearl.ui.record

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
        // Unlike the other record screens, no first load starts here, so the first page comes only
        // through the adapter's load-more call.
        adapter.setLoadMoreSupport(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getRecordList().observe(this, CostRecordObserver(this))
    }


    /**
     * Fetches the next page when the adapter asks for more or retries.
     */
    override fun onRetry() {
        viewModel.loadMore()
    }
}
