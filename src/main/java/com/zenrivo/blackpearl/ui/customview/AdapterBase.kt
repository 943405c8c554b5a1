package com.zenrivo.blackpearl.ui.customview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R

/**
 * A paged list: the rows of the pages received so far, then a footer that asks the
 * LoadMoreListener for the next page when it comes into view (or is clicked, to retry a page that failed), and the
 * empty view when the last page leaves the list empty.
 */
abstract class AdapterBase<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Asked for the next page; screens answer under either name. */
    interface LoadMoreListener {
        /**
         * requestMore calls onRetry, which defaults to onLoadMore. A screen can therefore override
         * either one.
         */
        fun onRetry() = onLoadMore()

        fun onLoadMore() {}
    }

    fun interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    protected val items = ArrayList<T>()
    protected var itemClickListener: OnItemClickListener<T>? = null
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * Starts true so a new list with a listener shows the footer, and binding it asks for the
     * first page.
     */
    private var hasMore = true
    private var showLoadMore = false
    /**
     * Stops a second request while one runs. It is cleared by setData, clearData or a footer
     * click.
     */
    private var loading = false

    abstract fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindItem(holder: RecyclerView.ViewHolder, item: T, position: Int)

    fun setLoadMoreSupport(listener: LoadMoreListener) {
        loadMoreListener = listener
    }

    fun setLoadMoreListener(listener: LoadMoreListener) = setLoadMoreSupport(listener)

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        itemClickListener = listener
    }

    /** Keeps the load-more footer (asking for a page) whatever the last page said, until turned off. */
    fun setShowLoadMore(show: Boolean) {
        showLoadMore = show
        notifyDataSetChanged()
    }

    /** Whether the position is the footer's (load more or empty), past the rows. */
    fun isFooter(position: Int) = position >= items.size

    /** Adds a page; loadMore tells whether another page follows. */
    fun setData(list: List<T>, loadMore: Boolean) {
        // Appends; call clearData first to replace the list.
        items.addAll(list)
        hasMore = loadMore
        loading = false
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        hasMore = true
        loading = false
        notifyDataSetChanged()
    }

    private fun more() = hasMore || showLoadMore

    /**
     * Without a listener there is never a footer. With no more pages, the footer shows only on an
     * empty list, as the empty view.
     */
    private fun hasFooter() = loadMoreListener != null && (more() || items.isEmpty())

    /**
     * Ten rows with more pages give 11 items. With no more pages they give 10. An empty list with
     * no more pages gives 1, the empty view.
     */
    override fun getItemCount() = items.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int) =
        if (position < items.size) 0 else if (more()) TYPE_LOAD_MORE else TYPE_EMPTY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_LOAD_MORE || viewType == TYPE_EMPTY) {
            val layout = if (viewType == TYPE_EMPTY) R.layout.layout_empty else R.layout.view_load_more
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            // Clearing loading lets a page that never arrived be asked for again. On the empty
            // view, more() is false, so the click does nothing.
            view.setOnClickListener {
                loading = false
                requestMore(it)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }
        return onCreateItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Binding the footer means it scrolled into view, so the next page is asked for.
            TYPE_LOAD_MORE -> requestMore(holder.itemView)
            TYPE_EMPTY -> Unit
            else -> onBindItem(holder, items[position], position)
        }
    }

    private fun requestMore(view: View) {
        if (!more() || loading) return
        loading = true
        // Posted because the listener may change the adapter, and that must not happen during a
        // bind.
        view.post { loadMoreListener?.onRetry() }
    }

    companion object {
        /**
         * Negative so they never clash with the item type 0.
         */
        private const val TYPE_LOAD_MORE = -1
        private const val TYPE_EMPTY = -2
    }
}
