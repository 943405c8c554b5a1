/*
 * Fills item_record rows with a description, a time and an amount. The companion bind works on any
 * view that has those three TextViews, and the member bind applies it to itemView.
 */
package com.zenrivo.blackpearl.ui.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A row of a record list (layout item_record): what, when, how much. */
class RecordHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false)) {

    fun bind(description: String?, time: Long?, amount: String) = bind(itemView, description, time, amount)

    companion object {
        /** [time] in seconds. */
        fun bind(view: View, description: String?, time: Long?, amount: String) {
            view.findViewById<TextView>(R.id.tv_description).text = description
            // Time is in seconds, multiplied by 1000 for Date. For example, 86400 shows as
            // 02-01-1970 00:00 in a UTC time zone. A null time leaves the text empty.
            view.findViewById<TextView>(R.id.tv_time).text =
                time?.let { SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(Date(it * 1000)) }
            view.findViewById<TextView>(R.id.tv_amount).text = amount
        }
    }
}
