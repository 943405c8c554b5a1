/*
 * Lists the top reward givers on three boards that share one fragment base and one paged view
 * model. Each subclass fixes the board number and the argument key for its id. onCreateView copies
 * both into the view model before observing its pages. Each load request from the adapter then
 * reaches loadMore, which picks the RewardService call by board.
 */
package com.zenrivo.blackpearl.ui.rewarddetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.record.RecordHolder
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.novel.server.api.service.RewardService
import com.zenrivo.novel.server.api.vo.RewardUserVo
import id.novelaku.R

/**
 * One board of the reward screen: who gave most, page by page; [board] 0 for the chapter of the
 * argument [idKey], 1 for the novel of it, 2 for all novels.
 */
abstract class RewardListFragment(private val board: Int, private val idKey: String?) : Fragment(), AdapterBase.LoadMoreListener {

    private val adapter = RewardUserAdapter()
    /**
     * Lazy and scoped to this fragment, so each board instance gets its own view model; it is
     * first created in onCreateView.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(RewardListViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.board = board
        // With no key or no arguments the id is 0; Bundle.getLong also gives 0 for a missing key.
        viewModel.id = idKey?.let { arguments?.getLong(it) } ?: 0L
        // More rows are offered only while the list holds at least PAGE_SIZE items, so a list
        // shorter than one page counts as complete.
        viewModel.pages().observe(viewLifecycleOwner, Observer { adapter.setData(it, it.size >= PagedViewModel.PAGE_SIZE) })
        adapter.setLoadMoreSupport(this)
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@RewardListFragment.adapter
        }
    }

    /**
     * onCreateView starts no load itself; every page, the first included, arrives through this
     * call.
     */
    override fun onRetry() {
        viewModel.loadMore()
    }

    private class RewardUserAdapter : AdapterBase<RewardUserVo>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

        /**
         * The rank is position + 1, so the top row reads "1. name", and a null name leaves only
         * the number. The time is always empty.
         */
        override fun onBindItem(holder: RecyclerView.ViewHolder, item: RewardUserVo, position: Int) =
            (holder as RecordHolder).bind("${position + 1}. ${item.userName ?: ""}", null,
                "${PriceFormatter.format(item.coin?.toDouble())} ${ColorUtils.getString(R.string.book_money_unit)}")
    }
}

class ChapterRewardFragment : RewardListFragment(0, "chapterId")

class NovelRewardFragment : RewardListFragment(1, "bookId")

class AllRewardFragment : RewardListFragment(2, null)

class RewardListViewModel : PagedViewModel<RewardUserVo>() {
    var board = 0
    var id = 0L

    fun loadMore() {
        val service = AndroidBase.getService(RewardService::class.java)
        // Boards 0 and 1 send the id to the chapter or novel call. Board 2, or any other value,
        // asks for all users with no id.
        when (board) {
            0 -> loadPage(false, id) { service.getRewardChapterAllUser(it) }
            1 -> loadPage(false, id) { service.getRewardNovelAllUser(it) }
            else -> loadPage<Void>(false, null) { service.getRewardAllUser(it) }
        }
    }
}
