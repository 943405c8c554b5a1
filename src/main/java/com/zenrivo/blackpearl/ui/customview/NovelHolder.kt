package com.zenrivo.blackpearl.ui.customview

import android.view.LayoutInflater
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

    fun bind(novel: BaseNovelVo, info: String?) {
        ImageLoader.with(itemView.context).loadUrl(novel.coverUrl).placeholder(R.drawable.bg_default_cover)
            .into(itemView.findViewById<ImageView>(R.id.iv_cover))
        itemView.findViewById<TextView>(R.id.tv_name).text = novel.name
        itemView.findViewById<TextView>(R.id.tv_info).text = info
        itemView.findViewById<TextView>(R.id.tv_brief).text = novel.brief
    }
}
