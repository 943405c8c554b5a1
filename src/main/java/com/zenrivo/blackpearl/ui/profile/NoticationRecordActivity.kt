/*
 * Shows the user's notices as a paged list of rows. onCreate inflates the layout, attaches the
 * adapter, registers the activity as the adapter's load-more listener and asks the view model for
 * data. Each list the view model publishes goes through the observer registered in
 * observeViewModel to the adapter, together with a flag saying whether more pages may follow.
 * onRetry asks the view model for the next page.
 */
package com.zenrivo.blackpearl.ui.profile

import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.record.RecordHolder
import com.zenrivo.novel.server.api.vo.NoticeVo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityNoticationRecordBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.AdapterBase

class NoticationRecordActivity : BaseActivity(), AdapterBase.LoadMoreListener {

    companion object NoticationRecordLauncher {

        fun createIntent(ctx: Context): Intent {
            val intent = Intent(ctx, NoticationRecordActivity::class.java)
            // CLEAR_TOP reuses an existing instance and closes the activities above it, and
            // NEW_TASK lets a caller start this screen from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private lateinit var binding: ActivityNoticationRecordBinding
    /**
     * ViewModelProvider hands back the same view model across configuration changes, so the loaded
     * pages survive a rotation.
     */
    override val viewModel: NoticationRecordViewModel by lazy {
        ViewModelProvider(this)[NoticationRecordViewModel::class.java]
    }
    private val adapter = NoticationRecordAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoticationRecordBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        binding.rcvContent.adapter = adapter
        adapter.setLoadMoreSupport(this)
        // Only this initial request is made here; later pages are requested through onRetry.
        viewModel.loadData()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getRecordList().observe(this, NoticationRecordObserver(this))
    }


    override fun onRetry() {
        viewModel.loadMore()
    }

    private class NoticationRecordObserver(private val activity: NoticationRecordActivity) : Observer<List<NoticeVo>> {
        override fun onChanged(page: List<NoticeVo>) {
            // A full page means more may exist. For example, if PAGE_SIZE were 20, a page of 20
            // keeps load-more on and a page of 12 turns it off. An exactly full last page leads to
            // one more request.
            activity.adapter.setData(page, page.size >= PagedViewModel.PAGE_SIZE)
        }
    }

    /** A notice: who, what they wrote, when. */
    private class NoticationRecordAdapter : AdapterBase<NoticeVo>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

        /**
         * A null userName is shown as an empty string, so bind always receives a String.
         */
        override fun onBindItem(holder: RecyclerView.ViewHolder, item: NoticeVo, position: Int) =
            (holder as RecordHolder).bind(item.content, item.createAt, item.userName ?: "")
    }
}
