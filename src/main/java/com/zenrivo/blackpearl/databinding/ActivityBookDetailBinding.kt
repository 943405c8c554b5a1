/*
 * Finds the book detail screen's views once and links the view model's commentCount to
 * tvEvaluationCount. Both the viewModel setter and setLifecycleOwner call bindViewModel, so the
 * link forms whichever of the two is set second; until both are present nothing is observed.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailViewModel
import com.zenrivo.blackpearl.ui.customview.StarBar
import id.novelaku.R

/**
 * Binding of res/layout/activity_book_detail.xml; with its variable `viewModel` and a lifecycle
 * owner set it shows the evaluations' count.
 */
class ActivityBookDetailBinding(root: View) : LayoutBinding(root) {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvAuthor: TextView = root.findViewById(R.id.tv_author)
    val tvBookContentNum: TextView = root.findViewById(R.id.tv_book_content_num)
    val tvStatus: TextView = root.findViewById(R.id.tv_status)
    val tvStar: TextView = root.findViewById(R.id.tv_star)
    val tvBookDec: TextView = root.findViewById(R.id.tv_book_dec)
    val tvRank: TextView = root.findViewById(R.id.tv_rank)
    val viewGift: View = root.findViewById(R.id.view_gift)
    val tvGiftTime: TextView = root.findViewById(R.id.tv_gift_time)
    val tvGiftUsers: TextView = root.findViewById(R.id.tv_gift_users)
    val tvOpen: TextView = root.findViewById(R.id.tv_open)
    val recyclerRecommend: RecyclerView = root.findViewById(R.id.recycler_recommend)
    val rcyEvaluation: RecyclerView = root.findViewById(R.id.rcy_evaluation)
    val starBar: StarBar = root.findViewById(R.id.star_bar)
    val ivRefresh: View = root.findViewById(R.id.iv_refresh)
    val ivCover: ImageView = root.findViewById(R.id.iv_cover)
    val tvStarNum: TextView = root.findViewById(R.id.tv_star_num)
    val tvEvaluationLess: View = root.findViewById(R.id.tv_evaluation_less)
    val tvEvaluationCount: TextView = root.findViewById(R.id.tv_evaluation_count)
    val tvAddBook: TextView = root.findViewById(R.id.tv_add_book)

    var viewModel: BookDetailViewModel? = null
        set(value) {
            field = value
            // Binds right away when an owner is already set; otherwise setLifecycleOwner does it
            // later.
            bindViewModel()
        }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        // Covers the case where viewModel was assigned before the owner.
        bindViewModel()
    }

    private fun bindViewModel() {
        // observe needs the owner, so with none set this stops and waits for setLifecycleOwner.
        val owner = lifecycleOwner ?: return
        viewModel?.commentCount?.observe(owner, Observer {
            // Formats the evaluations_count string with each posted value, so that resource needs
            // a placeholder for it.
            tvEvaluationCount.text = root.context.getString(R.string.evaluations_count, it)
        })
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityBookDetailBinding(inflater.inflate(R.layout.activity_book_detail, null, false))
    }
}
