package com.zenrivo.blackpearl.ui.bookstore

import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrivo.novel.server.api.vo.CommentVo
import id.novelaku.R

/** A book's evaluations: who, the score, what, and the likes and replies (a click on it is a child click). */
class BookEvaluationAdapter : BaseQuickAdapter<CommentVo, BaseViewHolder>(R.layout.item_evaluation) {

    override fun convert(helper: BaseViewHolder, item: CommentVo) {
        // Missing text is shown as empty and missing counts as 0; a click on the counts reaches
        // the adapter's child click listener.
        helper.setText(R.id.tv_name, item.userName ?: "")
            .setText(R.id.tv_content, item.content ?: "")
            .setText(R.id.tv_count, helper.itemView.context.getString(R.string.evaluation_counts, item.starCount ?: 0, item.replayCount ?: 0))
            .addOnClickListener(R.id.tv_count)
        // A missing score shows no stars.
        helper.getView<RatingBar>(R.id.rating).rating = (item.score ?: 0).toFloat()
    }
}
