/*
 * Lists recharge orders in one of two modes, regular or VIP, chosen by the "vip" extra. The
 * launcher has one factory for each mode; only the regular one adds CLEAR_TOP and NEW_TASK flags.
 * onCreate reads the mode, swaps in the VIP title when needed and requests the first page through
 * loadFirstPage. Later pages come through onRetry, which calls loadMoreVip or loadMore depending
 * on the mode. Every emitted page reaches the adapter with a has-more flag from the page size.
 */
package com.zenrivo.blackpearl.ui.record

import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.novel.server.api.vo.OrderRecordVo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityRechargeRecordBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import id.novelaku.R

class RechargeRecordActivity : BaseActivity(), AdapterBase.LoadMoreListener {

    companion object RechargeRecordLauncher {

        fun createIntent(ctx: Context): Intent {
            val intent = Intent(ctx, RechargeRecordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            // false is also what onCreate uses when the extra is missing, so an intent without it
            // opens the regular list.
            intent.putExtra("vip", false)
            return intent
        }

        fun createVipIntent(ctx: Context): Intent {
            val intent = Intent(ctx, RechargeRecordActivity::class.java)
            // This intent sets no launch flags, so it is meant to be started from an activity
            // context.
            intent.putExtra("vip", true)
            return intent
        }


    }

    private lateinit var binding: ActivityRechargeRecordBinding
    /**
     * Read once in onCreate and then used by onRetry to pick which paging call to make.
     */
    private var isVip = false
    override val viewModel: RechargeRecordViewModel by lazy {
        ViewModelProvider(this)[RechargeRecordViewModel::class.java]
    }
    private val adapter = RechargeRecordAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRechargeRecordBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        isVip = intent.getBooleanExtra("vip", false)
        setContentView(binding.root)
        if (isVip) {
            // Only the VIP mode changes the title; the regular mode keeps the layout's text.
            binding.tvTitle.setText(R.string.vip_pay_records)
        }
        binding.rcvContent.adapter = adapter
        adapter.setLoadMoreSupport(this)
        viewModel.loadFirstPage(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getRecordList().observe(this, RechargeRecordObserver(this))
    }


    override fun onRetry() {
        // The mode decides which view model call fetches the next page; both feed the same
        // observed record list.
        if (isVip) {
            viewModel.loadMoreVip()
        } else {
            viewModel.loadMore()
        }
    }

    private class RechargeRecordObserver(private val activity: RechargeRecordActivity) : Observer<List<OrderRecordVo>> {
        override fun onChanged(page: List<OrderRecordVo>) {
            // For example, with PAGE_SIZE 20, a page of 20 keeps load-more enabled and a page of 5
            // ends it.
            activity.adapter.setData(page, page.size >= PagedViewModel.PAGE_SIZE)
        }
    }

    private class RechargeRecordAdapter : AdapterBase<OrderRecordVo>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

        /**
         * money is converted to a Double (it stays null when missing), formatted by PriceFormatter
         * and prefixed with "Rp.".
         */
        override fun onBindItem(holder: RecyclerView.ViewHolder, item: OrderRecordVo, position: Int) =
            (holder as RecordHolder).bind(item.description, item.time, "Rp." + PriceFormatter.format(item.money?.toDouble()))
    }
}
