/*
 * Browses novels by type tag in a two-column grid with a tag strip. Choosing a tag, pulling to
 * refresh, or opening without a tag resets the view model to page 1 and loads. Reaching the footer
 * loads further pages with the same tag. Results come back through loadState. When the intent
 * carries a tag, loading waits for the type list, so that the title and selection can be resolved.
 */
package com.zenrivo.blackpearl.ui.category

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrivo.blackpearl.databinding.ActivityCategoryBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.customview.LoadMoreAdapter
import com.zenrivo.blackpearl.ui.search.SearchActivity
import com.zenrivo.novel.server.api.vo.NovelTypeVo
import com.zenrivo.novel.server.api.vo.NovelVo
import id.novelaku.R

class CategoryActivity : BaseActivity(), LoadMoreAdapter.OnLoadMoreListener {
    private lateinit var binding: ActivityCategoryBinding

    override val viewModel by lazy { ViewModelProvider(this).get(CategoryViewModel::class.java) }
    private lateinit var bookAdapter: BookAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * A value of -1 means all types. It gives the "all" title and is the tag loaded when no tag
     * extra is passed.
     */
    private var tagId: Long = -1
    /**
     * The keyword is only handed to the search screen when it is non-empty.
     */
    private var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = intent.getStringExtra("keyword")
        binding = ActivityCategoryBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)


        bookAdapter = BookAdapter()
        categoryAdapter = CategoryAdapter()
        binding.rcvContent.adapter = bookAdapter
        binding.rcvCategory.adapter = categoryAdapter
        // With a tag extra, the first load is left to TypesObserver, which marks the tag and loads
        // once the types exist. Without one, all types load right away from page 1.
        if (intent.hasExtra("tag")) {
            tagId = intent.getLongExtra("tag", 0L)
        } else {
            categoryAdapter.setSelectedTagId(tagId)
            viewModel.setPage(1)
            viewModel.loadBooks(tagId)
        }

        bookAdapter.setLoadMoreListener(this)

        val layoutManager = GridLayoutManager(this, 2)
        binding.rcvContent.layoutManager = layoutManager
        layoutManager.spanSizeLookup = CategorySpanSizeLookup(this)
        categoryAdapter.setSelectListener(
            CategorySelectListener(
                this
            )
        )

        binding.refreshLayout.setOnRefreshListener(
            RefreshListener(
                this
            )
        )
        bookAdapter.setOnBookClickListener(BookClickListener(this))
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.run {
            types.observe(this@CategoryActivity, TypesObserver(this@CategoryActivity))
            loadState.observe(this@CategoryActivity, LoadStateObserver(this@CategoryActivity))
        }
    }

    /**
     * Expects the types to be loaded whenever tagId is not -1. An unknown id falls back to the
     * first type's name through findTypeIndex.
     */
    private fun showTitle() {
        if (tagId == -1L) {
            binding.tvTitle.text = getString(R.string.all)
        } else {
            binding.tvTitle.text = viewModel.types.value!![findTypeIndex(tagId)].name
        }
    }

    /**
     * The page is not reset here, so the view model goes on from its current page with the same
     * tag.
     */
    override fun onLoadMore() {
        viewModel.loadBooks(tagId)
    }

    fun gotoSearch(view: View) {
        val intent = Intent(this, SearchActivity::class.java)
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword)
        }
        startActivity(intent)
    }

    private fun setBooks(list: List<NovelVo>) {
        // The flag is true only when the page held at least PAGE_SIZE items, the sign that another
        // page may exist.
        bookAdapter.setData(list, list.size >= PagedViewModel.PAGE_SIZE)
    }

    /**
     * This is a linear scan by id. It returns 0 rather than -1 when nothing matches, so showTitle
     * still indexes the first type.
     */
    private fun findTypeIndex(id: Long): Int {
        val types = viewModel.types.value!!
        for (i in types.indices) {
            if (types[i].id == id) {
                return i
            }
        }
        return 0
    }

    companion object

    /** The load-more footer spans both columns. */
    private class CategorySpanSizeLookup(private val activity: CategoryActivity) : GridLayoutManager.SpanSizeLookup() {
        /**
         * For example, with the footer at position 20, that item spans both columns while each
         * book takes one, so books pair up two per row.
         */
        override fun getSpanSize(position: Int) = if (activity.bookAdapter.isFooter(position)) 2 else 1
    }

    /** A tag chosen: its novels from page 1. */
    private class CategorySelectListener(private val activity: CategoryActivity) : CategoryAdapter.OnSelectListener {
        override fun onSelect(tagId: Long) {
            activity.run {
                // The id is stored before showTitle, which reads the field rather than the
                // parameter.
                this.tagId = tagId
                categoryAdapter.setSelectedTagId(tagId)
                showTitle()
                viewModel.setPage(1)
                viewModel.loadBooks(tagId)
            }
        }
    }

    private class RefreshListener(private val activity: CategoryActivity) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // A pull resets to page 1, so LoadStateObserver clears the old list before showing the
            // result.
            activity.viewModel.setPage(1)
            activity.viewModel.loadBooks(activity.tagId)
        }
    }

    private class BookClickListener(private val activity: CategoryActivity) : BookAdapter.OnBookClickListener {
        override fun onBookClick(novel: NovelVo) {
            activity.openNovelPage(novel.id)
        }
    }

    /** The types shown as tags with the current one marked; a tag given by the caller loads its novels now. */
    private class TypesObserver(private val activity: CategoryActivity) : Observer<List<NovelTypeVo>> {
        override fun onChanged(types: List<NovelTypeVo>) {
            activity.run {
                categoryAdapter.setData(types)
                categoryAdapter.setSelectedTagId(tagId)
                showTitle()
                // Every new types list, not only the first, reloads from page 1 when the intent
                // carried a tag.
                if (intent.hasExtra("tag")) {
                    viewModel.setPage(1)
                    viewModel.loadBooks(tagId)
                }
            }
        }
    }

    /** A page of novels: a first page replaces the list. */
    private class LoadStateObserver(private val activity: CategoryActivity) : Observer<List<NovelVo>> {
        override fun onChanged(list: List<NovelVo>) {
            activity.run {
                // This runs for each result, so the spinner stops after a refresh, a tag change or
                // a load-more alike.
                binding.refreshLayout.isRefreshing = false
                if (viewModel.firstPage) bookAdapter.clearData()
                setBooks(list)
            }
        }
    }
}
