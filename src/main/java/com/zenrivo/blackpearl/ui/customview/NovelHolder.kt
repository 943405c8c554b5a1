/*
 * Inflates item_novel and fills its cover, name, info line and brief from a BaseNovelVo. The
 * companion bind works on any view with those ids, and the instance bind applies it to itemView.
 * The caller chooses the info line, which is the rank and author in BestsellerAdapter and the
 * author in BookAdapter.
 */
package com.zenrivo.blackpearl.ui.customview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.util.image.ImageLoader
import com.zenrivo.novel.server.api.vo.BaseNovelVo
import id.novelaku.R

/** A row of a novel list (layout item_novel): cover, title, a line about it, brief. */
class NovelHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_novel, parent, false)) {

    fun bind(novel: BaseNovelVo, info: String?) = bind(itemView, novel, info)

    companion object {
        fun bind(view: View, novel: BaseNovelVo, info: String?) {
            // The placeholder is shown until the cover loads.
            ImageLoader.with(view.context).loadUrl(novel.coverUrl).placeholder(R.drawable.bg_default_cover)
                .into(view.findViewById<ImageView>(R.id.iv_cover))
            view.findViewById<TextView>(R.id.tv_name).text = novel.name
            // A null info clears the line.
            view.findViewById<TextView>(R.id.tv_info).text = info
            view.findViewById<TextView>(R.id.tv_brief).text = novel.brief
        }
    }
}
