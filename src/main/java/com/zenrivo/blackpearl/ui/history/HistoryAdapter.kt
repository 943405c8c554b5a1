/*
 * Lists reading-history rows in the shared record holder, labelling each with a formatted string
 * that holds the book id. Item clicks go to one optional listener that can be set at any time
 * after construction.
 */
package com.zenrivo.blackpearl.ui.history

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.persistence.HistoryEntity
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.record.RecordHolder
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R

/** The books of the reading history; a click on one goes to the listener. */
class HistoryAdapter : AdapterBase<HistoryEntity>() {

    interface OnHistoryItemClickListener {
        fun onHistoryItemClick(history: HistoryEntity)
    }

    /**
     * Null until set, and clicks before then are ignored. Setting it again replaces the earlier
     * listener.
     */
    private var listener: OnHistoryItemClickListener? = null

    fun setOnHistoryItemClickListener(listener: OnHistoryItemClickListener) {
        this.listener = listener
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = RecordHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: HistoryEntity, position: Int) {
        (holder as RecordHolder).bind(ColorUtils.getString(R.string.history_book).format(item.bookId), null, "")
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks on rows already shown.
        holder.itemView.setOnClickListener { listener?.onHistoryItemClick(item) }
    }
}
