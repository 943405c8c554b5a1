/*
 * Builds its RecyclerView in code, and the whole screen is driven by StarRecordViewModel. The
 * record type from the arguments goes into the view model before its page list is observed. Each
 * list it posts replaces the adapter's data, together with a flag for whether more may follow. The
 * adapter's footer calls back into onRetry, which asks the view model for the next page.
 */
package com.zenrivo.blackpearl.ui.stardetail.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.record.RecordHolder
import com.zenrivo.novel.server.api.vo.StarDetailVo

/** One tab of the star details: the records of the argument "type" (0: income, 1: transfer). */
class StarRecordFragment : Fragment(), AdapterBase.LoadMoreListener {

    private val adapter = StarRecordAdapter()
    /**
     * Created on first use and scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(StarRecordViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a "type" argument the type is 0.
        viewModel.type = arguments?.getInt("type") ?: 0
        // The flag is true only when the list holds at least PAGE_SIZE items; a shorter list means
        // no more pages are offered.
        viewModel.pages().observe(viewLifecycleOwner, Observer { adapter.setData(it, it.size >= PagedViewModel.PAGE_SIZE) })
        // This fragment is the footer's listener, so its retry lands in onRetry.
        adapter.setLoadMoreSupport(this)
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            // The qualified this is needed because inside apply, adapter names the RecyclerView's
            // own property.
            adapter = this@StarRecordFragment.adapter
        }
    }

    override fun onRetry() {
        viewModel.loadMore()
    }

    private class StarRecordAdapter : AdapterBase<StarDetailVo>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

        /**
         * A record with no stars shows "0".
         */
        override fun onBindItem(holder: RecyclerView.ViewHolder, item: StarDetailVo, position: Int) =
            (holder as RecordHolder).bind(item.description, item.time, "${item.stars ?: 0}")
    }
}
