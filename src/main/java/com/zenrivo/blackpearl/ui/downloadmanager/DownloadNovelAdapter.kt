/*
 * Binds each local NovelEntity into a plain holder that shows its category and introduction, and
 * passes taps on the whole row to the item click listener held by AdapterBase.
 */
package com.zenrivo.blackpearl.ui.downloadmanager

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import id.novelaku.R

/** The novels kept on the device: category and introduction, as the local row holds them. */
class DownloadNovelAdapter : AdapterBase<NovelEntity>() {

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_download_novel, parent, false)) {}

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: NovelEntity, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_category).text = item.category
        holder.itemView.findViewById<TextView>(R.id.tv_introduction).text = item.introduction
        // The listener is read at tap time, so one set after binding still gets the tap; while it
        // is null the tap is dropped.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(item) }
    }
}
