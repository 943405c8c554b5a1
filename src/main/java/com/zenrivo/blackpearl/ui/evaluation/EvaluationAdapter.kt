package com.zenrivo.blackpearl.ui.evaluation

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrivo.novel.server.api.vo.ReplayVo
import id.novelaku.R

/** The replies of an evaluation: who, what, and like, reply and (own replies) delete. */
class EvaluationAdapter : BaseQuickAdapter<ReplayVo, BaseViewHolder>(R.layout.item_evaluation_reply) {

    /** A page of replies: the first one ([start]) replaces the list, a later one is added. */
    fun setReplies(replies: List<ReplayVo>, start: Boolean) {
        if (start) setNewData(ArrayList(replies)) else addData(replies)
        loadMoreComplete()
    }

    override fun convert(helper: BaseViewHolder, item: ReplayVo) {
        helper.setText(R.id.tv_name, item.userName ?: "")
            .setText(R.id.tv_content, item.content ?: "")
            .addOnClickListener(R.id.tv_zan, R.id.tv_delete, R.id.tv_content, R.id.tv_name)
        helper.getView<View>(R.id.tv_delete).visibility = if (item.enableDelete == true) View.VISIBLE else View.GONE
    }
}
