/*
 * Shows a book's chapter list and its bookmarks on one screen, and opens the reader when either
 * kind of entry is tapped. The book id, cover URL and name come from the launching intent, and
 * onCreate sets up the adapters and requests the first chapter page. Data arrives through
 * ContentViewModel LiveData and UserManager settings, each handled by a small observer class that
 * holds a reference back to the activity. Online chapters are paged: the adapters call onLoadMore,
 * and each page that arrives is appended, or replaces the list when it is the first page.
 */
package com.zenrivo.blackpearl.ui.bookdetail.content

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenrivo.blackpearl.databinding.ActivityContentBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.bookdetail.TitleBehavior
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.customview.adapter.BookmarkAdapter
import com.zenrivo.blackpearl.ui.customview.adapter.ContentAdapter
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.util.image.ImageLoader
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zenrivo.novel.server.api.vo.ChapterVo
import id.novelaku.R

/**
 * Acts as the load-more listener for both adapters, so paging from either list goes through the
 * same onLoadMore.
 */
class ContentActivity : BaseActivity(), AdapterBase.LoadMoreListener {
    private lateinit var binding: ActivityContentBinding
    private lateinit var contentAdapter: ContentAdapter
    private lateinit var bookmarkAdapter: BookmarkAdapter

    /**
     * Stays 0 when the intent carries no "id" extra, and every view-model request passes it on.
     */
    private var bookId: Long = 0             //书Id
    private var bookUrl: String? = null           //书封面
    private var bookName: String? = null           //书名称
    private var showLocalChapters = false

    /**
     * ViewModelProviders scopes the view model to this activity, so it survives configuration
     * changes and keeps paging state across them.
     */
    private val contentViewModel: ContentViewModel by lazy {
        ViewModelProviders.of(this).get(ContentViewModel::class.java)
    }

    /*************************************************************************
     * 生命周期
     *************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the lifecycle owner so LiveData in binding expressions follows this activity, and
        // sets this activity as the layout's handler variable.
        binding = ActivityContentBinding.inflate(layoutInflater)
            .also { it.lifecycleOwner = this }
            .also { it.handler = this }
        setContentView(binding.root)

        //本地参数
        bookId = intent.getLongExtra("id", 0)
        bookUrl = intent.getStringExtra("book_url")
        bookName = intent.getStringExtra("name")
        binding.tvName.text = bookName
        binding.tvTitle.text = bookName
        // Must run before the listener setup below, because it creates the lateinit adapters and
        // touching them earlier throws.
        initViews()

        //加载书封面
        val coverRequest = ImageLoader.with(this)
        coverRequest.load(bookUrl)
        coverRequest.placeholder(R.drawable.bg_default_cover)
        coverRequest.into(binding.ivCover)


        contentAdapter.setOnItemClickListener(ChapterItemClickListener(this))
        bookmarkAdapter.setOnItemClickListener(BookmarkItemClickListener(this))
        // Both casts throw if the title bar is not in a CoordinatorLayout or its behavior is not a
        // TitleBehavior.
        val abParams = binding.viewTitleBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = abParams.behavior as TitleBehavior

        behavior.setListener(TitleBehaviorCallback(this))
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Every observer is bound to this activity's lifecycle, so updates stop after it is
        // destroyed.
        viewModel.chapters.observe(this, ChapterStateObserver(this))
        viewModel.localChapter.observe(this, LocalChapterObserver(this))
        viewModel.bookmarks.observe(this, BookmarkStateObserver(this))
        viewModel.error.observe(this, ErrorObserver(this))
        viewModel.chapterList.observe(this, ChapterListObserver(this))
        UserManager.nightMode.observe(this, NightModeObserver(this))
        UserManager.fontSize.observe(this, FontSizeObserver(this))
    }


    /*************************************************************************
     * 公共方法
     *************************************************************************/

    fun showBookmarks() {
        binding.clContent.visibility = View.GONE
        binding.llBookMark.visibility = View.VISIBLE
        binding.tvChapters.setTextColor(resources.getColor(R.color.colorDarkGray))
        binding.tvBookmarks.setTextColor(resources.getColor(R.color.colorFourthPrimary))
    }

    /**
     * Shows the chapter list and hides bookmarks, the reverse of showBookmarks.
     */
    fun showChapters() {
        binding.clContent.visibility = View.VISIBLE
        binding.llBookMark.visibility = View.GONE
        binding.tvChapters.setTextColor(resources.getColor(R.color.colorFourthPrimary))
        binding.tvBookmarks.setTextColor(resources.getColor(R.color.colorDarkGray))
    }

    fun loadBookmarks() {
        // The result arrives through the bookmarks LiveData and is drawn by BookmarkStateObserver.
        viewModel.loadBookmarks(bookId)
    }

    override val viewModel: ContentViewModel
        get() = contentViewModel


    /*************************************************************************
     * handler
     *************************************************************************/

    fun reloadChapters(localMod: Boolean) {
        // Resets paging to page 1 and empties the list before switching mode, so rows from the old
        // mode are not shown with the new one.
        viewModel.setPage(1)
        contentAdapter.clearData()
        viewModel.setLocalMode(localMod)
        // Outside local mode, the last localChapter value is shown immediately if there is one.
        // Which order it is shown in depends on hasLocalChapters. In local mode, nothing is set
        // here and LocalChapterObserver fills the list.
        if (!viewModel.isLocalMode()) {
            if (viewModel.localChapter.value != null) {
                contentAdapter.setShowLoadMore(true)
                if (!viewModel.hasLocalChapters()) {
                    contentAdapter.setData(viewModel.localChapter.value!!, loadMore = false)
                } else {
                    contentAdapter.setData(viewModel.localChapter.value!!.reversed(), loadMore = false)
                }
            }
        }
    }

    override fun onLoadMore() {
        viewModel.loadMore(bookId)
    }

    /*************************************************************************
     * 私有方法
     *************************************************************************/

    private fun renderBookmarks(list: List<BookmarkVo>?) {
        // A null list means the adapter shows its empty state. Otherwise the old rows are cleared
        // first, so a reload replaces them rather than adding to them.
        if (list == null) {
            bookmarkAdapter.showEmpty()
        } else {
            bookmarkAdapter.clearData()
            bookmarkAdapter.setData(list, loadMore = false)
        }
    }

    private fun renderChapters(list: List<ChapterVo>) {
        contentAdapter.setShowLoadMore(false)
        // A page of at least 10 items is taken to mean more pages may follow. For example, a page
        // of 10 keeps load-more on, while a page of 7 turns it off.
        contentAdapter.setData(list, loadMore = list.size >= 10)
    }

    private fun initViews() {
        // Both adapters start empty, and the first chapter page is requested only after they are
        // attached to their RecyclerViews.
        contentAdapter = ContentAdapter()
        bookmarkAdapter = BookmarkAdapter()
        viewModel.setPage(1)
        binding.rcvContent.adapter = contentAdapter
        binding.rlBookMark.adapter = bookmarkAdapter
        contentAdapter.setLoadMoreListener(this)
        bookmarkAdapter.setLoadMoreListener(this)
        binding.ivBack.setOnClickListener(ContentClickListener(this))
        bookmarkAdapter.notifyDataSetChanged()
        viewModel.loadChapters(bookId)
    }

    /** Opens the reader at a chapter. */
    private fun read(chapterId: Long?) {
        // Targets the reader by class name, so renaming or moving that class breaks this call
        // without a compile error.
        startActivity(Intent().setClassName(this, "com.zenrivo.blackpearl.ui.read.XReadActivity")
            .putExtra("bookId", bookId).putExtra("chapterId", chapterId))
    }

    private class ChapterItemClickListener(private val activity: ContentActivity) : AdapterBase.OnItemClickListener<ChapterVo> {
        override fun onItemClick(item: ChapterVo) = activity.read(item.id)
    }

    private class BookmarkItemClickListener(private val activity: ContentActivity) : AdapterBase.OnItemClickListener<BookmarkVo> {
        override fun onItemClick(item: BookmarkVo) = activity.read(item.chapterId)
    }

    /** The title bar shows the book's name once the header has scrolled away. */
    private class TitleBehaviorCallback(private val activity: ContentActivity) : TitleBehavior.TitleVisibilityListener {
        override fun onVisibilityChanged(visibility: Int) {
            activity.binding.tvTitle.visibility = visibility
        }
    }

    private class ChapterStateObserver(private val activity: ContentActivity) : Observer<Boolean> {
        override fun onChanged(loading: Boolean) {
            // Drives the base activity's loading indicator from the chapters LiveData.
            if (loading) activity.showLoading() else activity.hideLoading()
        }
    }

    /** The downloaded chapters, shown whole in local mode. */
    private class LocalChapterObserver(private val activity: ContentActivity) : Observer<List<ChapterVo>> {
        override fun onChanged(list: List<ChapterVo>) {
            // Ignored outside local mode, so downloaded chapters never overwrite the online list.
            if (!activity.viewModel.isLocalMode()) return
            activity.contentAdapter.clearData()
            activity.contentAdapter.setData(list, loadMore = false)
        }
    }

    private class BookmarkStateObserver(private val activity: ContentActivity) : Observer<List<BookmarkVo>?> {
        override fun onChanged(list: List<BookmarkVo>?) = activity.renderBookmarks(list)
    }

    /** A page that failed ends paging. */
    private class ErrorObserver(private val activity: ContentActivity) : Observer<String?> {
        override fun onChanged(error: String?) {
            // The error text is not read. An empty page with load-more off only stops further
            // paging and keeps the rows already shown.
            activity.contentAdapter.setShowLoadMore(false)
            activity.contentAdapter.setData(emptyList(), loadMore = false)
        }
    }

    /** A page of chapters online: the first replaces what the list showed. */
    private class ChapterListObserver(private val activity: ContentActivity) : Observer<List<ChapterVo>> {
        override fun onChanged(list: List<ChapterVo>) {
            if (activity.viewModel.isLocalMode()) return
            // Only the first page clears the adapter, so later pages add to what is already shown.
            if (activity.viewModel.firstPage) activity.contentAdapter.clearData()
            activity.renderChapters(list)
        }
    }

    private class NightModeObserver(private val activity: ContentActivity) : Observer<Boolean> {
        override fun onChanged(night: Boolean) {
            // The background follows the night-mode setting each time it changes, including the
            // current value when observation starts.
            activity.binding.root.setBackgroundColor(activity.resources.getColor(if (night) R.color.colorBlack else R.color.colorWhite))
        }
    }

    private class FontSizeObserver(private val activity: ContentActivity) : Observer<Int> {
        override fun onChanged(size: Int) {
            // Converts the stored integer size to the float text size the adapter uses.
            activity.contentAdapter.textSize = size.toFloat()
        }
    }

    private class ContentClickListener(private val activity: ContentActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }
}
