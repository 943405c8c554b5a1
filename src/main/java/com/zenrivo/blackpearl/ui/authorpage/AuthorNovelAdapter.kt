/*
 * Shows an author header row followed by that author's novels. Position 0 is always the header
 * (view type 1), a padded TextView; each later position shows a novel through NovelHolder.
 * setItems adds novels and replaces the author info, clear empties only the novels, and a click on
 * a novel row passes its id to the listener.
 */
package com.zenrivo.blackpearl.ui.authorpage

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.NovelHolder
import com.zenrivo.novel.server.api.vo.AuthorNovelVo
import com.zenrivo.novel.server.api.vo.NovelVo

/** The author (name and brief) above their novels; a click on a novel gives its id. */
class AuthorNovelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItem(id: Long)
    }

    private val novels = ArrayList<NovelVo>()
    private var info = AuthorNovelVo()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun clear() {
        novels.clear()
        notifyDataSetChanged()
    }

    /** [loadMore] is false: an author's novels come in one list. */
    fun setItems(list: List<NovelVo>, loadMore: Boolean, info: AuthorNovelVo) {
        // Adds to the novels already held; only clear empties them.
        novels.addAll(list)
        this.info = info
        notifyDataSetChanged()
    }

    /**
     * One extra row for the header, so with no novels the count is 1 and the header still shows.
     */
    override fun getItemCount() = novels.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}
        else NovelHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header holder is an anonymous ViewHolder, so it takes the else branch, where the
        // non-null parts of name and brief are joined by a newline.
        if (holder is NovelHolder) {
            // Shifted by one for the header: position 1 shows novels[0].
            val novel = novels[position - 1]
            holder.bind(novel, novel.typeName)
            // The listener is read at click time, so a listener set after binding still gets the
            // click.
            holder.itemView.setOnClickListener { listener?.onItem(novel.id) }
        } else {
            (holder.itemView as TextView).text = listOfNotNull(info.name, info.brief).joinToString("\n")
        }
    }
}
