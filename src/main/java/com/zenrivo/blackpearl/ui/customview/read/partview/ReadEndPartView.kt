/*
 * Inflates the end-of-book panel into itself and forwards its four button taps to one
 * ReadEndListener that the host sets, while release clears that listener so later taps do nothing.
 * setData and clearData swap the giver-count text, and setLightMode recolours the title and that
 * count. show only makes the gift row visible; nothing here hides it again.
 */
package com.zenrivo.blackpearl.ui.customview.read.partview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.vo.RewardUserVo
import id.novelaku.R

/**
 * The panel below the book's last page: its gifts (send one, the givers' list) and a way on.
 */
class ReadEndPartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ReadEndListener {
        fun onGiftClick()
        fun onRewardListClick()
        fun onContinueReadClick()
        fun onVoteClick()
    }

    /** The panel's height (dp) with its gift row shown. */
    val composingHeight = 200f

    private var listener: ReadEndListener? = null
    private val title: TextView
    private val giftCount: TextView
    private val gifts: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_read_end, this, true)
        title = findViewById(R.id.tv_read_end)
        giftCount = findViewById(R.id.tv_gift_count)
        gifts = findViewById(R.id.ll_gifts)
        // Taps go through the nullable listener, so taps before setListener or after release are
        // dropped. The send-gift button reports onVoteClick, not onGiftClick.
        findViewById<View>(R.id.btn_gift).setOnClickListener { listener?.onGiftClick() }
        findViewById<View>(R.id.btn_send_gift).setOnClickListener { listener?.onVoteClick() }
        findViewById<View>(R.id.btn_reward_list).setOnClickListener { listener?.onRewardListClick() }
        findViewById<View>(R.id.btn_continue).setOnClickListener { listener?.onContinueReadClick() }
    }

    fun setListener(listener: ReadEndListener) {
        this.listener = listener
    }

    fun setLightMode(light: Boolean) {
        val color = ColorUtils.getColor(if (light) R.color.colorBlack else R.color.colorDarkGray)
        title.setTextColor(color)
        giftCount.setTextColor(color)
    }

    fun setData(users: ArrayList<RewardUserVo>) {
        // Only the number of givers is shown, formatted into the string, so an empty list shows
        // that text with zero, while clearData shows the separate no-gift text.
        giftCount.text = resources.getString(R.string.read_end_givers, users.size)
    }

    fun clearData() {
        giftCount.setText(R.string.read_end_no_gift)
    }

    /** Shows the gift row. */
    fun show() {
        gifts.visibility = View.VISIBLE
    }

    fun release() {
        listener = null
    }
}
