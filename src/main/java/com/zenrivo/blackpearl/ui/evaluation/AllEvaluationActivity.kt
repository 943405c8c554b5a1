/*
 * Reads the book id from the intent into the view model, and the adapter's load-more callback asks
 * the view model for the next page. Each list the paged view model delivers goes to the adapter,
 * with load-more on when the list holds at least PAGE_SIZE items. A tap on an evaluation opens its
 * detail screen.
 */
package com.zenrivo.blackpearl.ui.evaluation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.util.RatingBar
import com.zenrivo.novel.server.api.query.CommentQuery
import com.zenrivo.novel.server.api.service.CommentService
import com.zenrivo.novel.server.api.vo.CommentVo
import id.novelaku.R

/** All evaluations of the book of extra "bookId", page by page; each opens its detail. */
class AllEvaluationActivity : BaseActivity(), AdapterBase.LoadMoreListener {

    override val viewModel: AllEvaluationViewModel by lazy { ViewModelProvider(this).get(AllEvaluationViewModel::class.java) }
    private val adapter = EvaluationListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_evaluation)
        // Without the extra the id is 0.
        viewModel.bookId = intent.getLongExtra("bookId", 0)
        adapter.setLoadMoreSupport(this)
        findViewById<RecyclerView>(R.id.rcv_content).apply {
            layoutManager = LinearLayoutManager(this@AllEvaluationActivity)
            adapter = this@AllEvaluationActivity.adapter
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Example: a list of exactly PAGE_SIZE items keeps load-more on, and a shorter one turns
        // it off.
        viewModel.pages().observe(this, Observer { adapter.setData(it, it.size >= PagedViewModel.PAGE_SIZE) })
    }

    /**
     * A retry repeats the page request.
     */
    override fun onRetry() {
        viewModel.loadMore()
    }

    private class EvaluationListAdapter(private val activity: AllEvaluationActivity) : AdapterBase<CommentVo>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_evaluation, parent, false)) {}

        override fun onBindItem(holder: RecyclerView.ViewHolder, item: CommentVo, position: Int) {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tv_name).text = item.userName
                // A null score shows zero stars, and null counts show 0.
                findViewById<RatingBar>(R.id.rating).rating = (item.score ?: 0).toFloat()
                findViewById<TextView>(R.id.tv_content).text = item.content
                findViewById<TextView>(R.id.tv_count).text =
                    context.getString(R.string.evaluation_counts, item.starCount ?: 0, item.replayCount ?: 0)
                // A null id opens the detail screen with 0.
                setOnClickListener { activity.startActivity(EvaluationDetailActivity.newIntent(activity, item.id ?: 0)) }
            }
        }
    }
}

class AllEvaluationViewModel : PagedViewModel<CommentVo>() {
    var bookId = 0L

    /**
     * The query is rebuilt from bookId on each call, so bookId must be set before the first one;
     * it is sorted by star count and time.
     */
    fun loadMore() {
        val query = CommentQuery().apply {
            novelId = bookId
            sortType = CommentQuery.SORT_WITH_STAR_NUM_AND_TIME
        }
        loadPage(false, query) { AndroidBase.getService(CommentService::class.java).getAllComment(it) }
    }
}
