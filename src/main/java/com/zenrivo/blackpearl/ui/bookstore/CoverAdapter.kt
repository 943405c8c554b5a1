/*
 * A generic adapter that renders any list as a cover image plus title. The caller supplies the
 * title getter, the image getter and the click handler, so banners and novels share one layout,
 * item_cover. showCovers installs it on a RecyclerView, and text sets a TextView's text by its id.
 */
package com.zenrivo.blackpearl.ui.bookstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.util.image.ImageLoader
import id.novelaku.R

/** A row of covers with their titles (novels, banners); a click goes to [onClick]. */
class CoverAdapter<T>(private val items: List<T>, private val title: (T) -> String?, private val image: (T) -> String?,
                      private val onClick: (T) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cover, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = title(item)
        ImageLoader.with(holder.itemView.context).loadUrl(image(item)).into(holder.itemView.findViewById<ImageView>(R.id.iv_cover))
        // The listener captures the item bound at this position, and a later rebind replaces it.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}

/** Sets a horizontal row's adapter. */
fun <T> RecyclerView.showCovers(items: List<T>, title: (T) -> String?, image: (T) -> String?, onClick: (T) -> Unit) {
    // Each call swaps in a new adapter and drops the old one and its list. No layout manager is
    // set here, so the row's direction comes from the RecyclerView itself.
    adapter = CoverAdapter(items, title, image, onClick)
}

/**
 * A null text clears the view.
 */
internal fun View.text(id: Int, text: CharSequence?) {
    findViewById<TextView>(id).text = text
}
