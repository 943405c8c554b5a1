/*
 * Drives the bookshelf screen from BookShelfViewModel. Shelf pages feed the books adapter, and an
 * empty first result shows the recommendation section and loads it. The shelf reloads from page
 * one on resume, on sign-in and when the shared shelf-changed flag fires while signed in. Edit
 * mode exists only here: editMode and the selected ids decide each row's mark, and showEditMode
 * redraws the buttons and rows.
 */
package com.zenrivo.blackpearl.ui.bookshelf

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.NovelVo
import id.novelaku.R

/**
 * The bookshelf tab: the user's books from the server (the recommendations when there are none);
 * a book opens in the reader; in edit mode a click marks books and "remove" takes them off.
 */
class BookShelfFragment : Fragment() {

    private lateinit var viewModel: BookShelfViewModel
    /**
     * The mark is computed when a row binds, so changes to editMode or selected appear only after
     * showEditMode's notifyDataSetChanged.
     */
    private val books = NovelAdapter({ if (editMode && it.id in selected) "✓" else "" }, ::onBookClick)
    private val recommend = NovelAdapter({ "" }) { ColorUtils.openBook(it.id, 0L) }
    private var editMode = false
    /**
     * Keeps tap order, and remove sends the ids in that order.
     */
    private val selected = linkedSetOf<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bookshelf, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[BookShelfViewModel::class.java]
        books.setLoadMoreSupport(object : com.zenrivo.blackpearl.ui.customview.AdapterBase.LoadMoreListener {
            override fun onRetry() = viewModel.load(false)
        })
        view.findViewById<RecyclerView>(R.id.rv_shelf).adapter = books
        view.findViewById<RecyclerView>(R.id.rv_recommend).adapter = recommend
        view.findViewById<View>(R.id.tv_title).setOnLongClickListener { startActivity(Intent(requireContext(), AppInfoActivity::class.java)); true }
        view.findViewById<View>(R.id.tv_edit).setOnClickListener { if (editMode) exitEditMode() else setEditMode(true) }
        view.findViewById<View>(R.id.tv_remove).setOnClickListener {
            // toList takes the ids before exitEditMode clears the set.
            viewModel.remove(selected.toList())
            exitEditMode()
        }
        viewModel.pages().observe(viewLifecycleOwner) {
            // The view model sets firstPage before it posts the page, so a page-1 result replaces
            // the list and later pages append.
            if (viewModel.firstPage) books.clearData()
            // A full page of PAGE_SIZE (10) books means more may follow, and fewer ends the list.
            books.setData(it, it.size >= com.zenrivo.blackpearl.ui.base.PagedViewModel.PAGE_SIZE)
            // An empty result with at most one row held counts as an empty shelf.
            val empty = books.itemCount <= 1 && it.isEmpty()
            view.findViewById<View>(R.id.ll_recommend).visibility = if (empty) View.VISIBLE else View.GONE
            if (empty) viewModel.loadRecommend()
        }
        viewModel.recommend.observe(viewLifecycleOwner) { recommend.show(it) }
        // a sign-in or sign-out changes whose shelf this is
        UserManager.userInfo.observe(viewLifecycleOwner) { if (it != null) viewModel.load(true) }
        // the shelf changed elsewhere (the detail page, a push message)
        UserManager.getBookshelfChanged().observe(viewLifecycleOwner) { if (UserManager.userInfo.value != null) viewModel.load(true) }
    }

    override fun onResume() {
        super.onResume()
        // books added from the detail page or the reader
        if (UserManager.userInfo.value != null) viewModel.load(true)
    }

    private fun onBookClick(novel: NovelVo) {
        if (!editMode) {
            ColorUtils.openBook(novel.id, novel.lastReadChapter ?: 0L)
            return
        }
        // Toggles the book: remove returns false when the id was absent, so it is added instead.
        if (!selected.remove(novel.id)) selected.add(novel.id)
        showEditMode()
    }

    fun isEditMode(): Boolean? = editMode

    fun exitEditMode() = setEditMode(false)

    private fun setEditMode(edit: Boolean) {
        editMode = edit
        selected.clear()
        showEditMode()
    }

    private fun showEditMode() {
        // Null when no view exists, in which case nothing is redrawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_edit).setText(if (editMode) R.string.shelf_done else R.string.shelf_edit)
        view.findViewById<TextView>(R.id.tv_remove).apply {
            visibility = if (editMode) View.VISIBLE else View.GONE
            // Remove is disabled until a book is selected, and its label carries the count.
            isEnabled = selected.isNotEmpty()
            text = getString(R.string.shelf_remove, selected.size)
        }
        books.notifyDataSetChanged()
    }
}
