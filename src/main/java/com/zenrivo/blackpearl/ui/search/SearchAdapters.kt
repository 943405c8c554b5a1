/*
 * Three title lists share TitleAdapter, which keeps its own copy of the items, inflates the
 * subclass's layout for every row, writes title() into tv_name and sends a row click to the
 * subclass's onClick. Each onClick forwards to the NovelClickListener given by setListener.
 * ContentAdapter instead builds on AdapterBase for the paged search results with NovelHolder rows.
 * Its listener must be one object that is both a ContentListener and a NovelClickListener, so the
 * footer's retry and the row clicks reach the same receiver.
 */
package com.zenrivo.blackpearl.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.customview.NovelHolder
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.NovelVo
import id.novelaku.R

/** A list of novel titles in the given item layout; a click goes to [onClick]. */
abstract class TitleAdapter<T>(private val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Protected so subclasses can forward clicks through it; it stays null until setListener, and
     * until then a click does nothing.
     */
    protected var clickListener: NovelClickListener? = null
    private val items = ArrayList<T>()

    fun setListener(listener: NovelClickListener) {
        clickListener = listener
    }

    /**
     * The items are copied, so later changes to the caller's list are not shown until setData is
     * called again; every row is redrawn.
     */
    fun setData(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The position lets a subclass number rows by their place in the list.
     */
    abstract fun title(item: T, position: Int): String?

    abstract fun onClick(item: T)

    override fun getItemCount() = items.size

    /**
     * Every row uses the one layout, and the holder is an anonymous plain ViewHolder, so tv_name
     * is looked up again on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = title(item, position)
        // The click handler holds the item as bound, not a position looked up at click time.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}

/** The trending novels, numbered. */
class TrendingAdapter : TitleAdapter<NovelVo>(R.layout.item_trending_search) {
    /**
     * Position 0 with name "Alpha" gives "1  Alpha" (two spaces).
     */
    override fun title(item: NovelVo, position: Int) = "${position + 1}  ${item.name}"

    override fun onClick(item: NovelVo) {
        // The layout id is passed as the type; ContentAdapter passes R.layout.item_novel, so the
        // receiver can tell a trending pick from a result pick.
        clickListener?.onTrendingItemClick(item, R.layout.item_trending_search)
    }
}

/** The recommended novels. */
class KiraAdapter : TitleAdapter<NovelVo>(R.layout.item_kira_search) {
    override fun title(item: NovelVo, position: Int) = item.name

    override fun onClick(item: NovelVo) {
        clickListener?.onKiraItemClick(item)
    }
}

/** The ranked novels offered when a search found nothing. */
class KiraNoDataAdapter : TitleAdapter<CommonRankVo>(R.layout.item_trending_search) {
    /**
     * The number comes from the item's rank field, not from its position in the list.
     */
    override fun title(item: CommonRankVo, position: Int) = "${item.rank}  ${item.name}"

    override fun onClick(item: CommonRankVo) {
        clickListener?.onRankItemClick(item)
    }
}

/** The search results, paged; the footer asks the listener for more; none shows the empty state. */
class ContentAdapter : AdapterBase<NovelVo>() {

    interface ContentListener {
        fun retry()
    }

    private var clickListener: NovelClickListener? = null

    /**
     * The type parameter bounded by both interfaces makes a caller pass one object that implements
     * both.
     */
    fun <L> setListener(listener: L) where L : ContentListener, L : NovelClickListener {
        clickListener = listener
        // The footer's retry is routed to the listener's retry().
        setLoadMoreSupport(object : LoadMoreListener {
            override fun onRetry() = listener.retry()
        })
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = NovelHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: NovelVo, position: Int) {
        (holder as NovelHolder).bind(item, item.authorName)
        // A result pick goes through onTrendingItemClick, tagged with the result row's layout.
        holder.itemView.setOnClickListener { clickListener?.onTrendingItemClick(item, R.layout.item_novel) }
    }
}
