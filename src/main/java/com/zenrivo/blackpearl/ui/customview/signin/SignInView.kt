/*
 * Builds a vertical block with a title and a row of day cards that setData rebuilds from a
 * CheckinVo. The card right after the checked days, while today is not yet checked in, is the only
 * one whose tap calls onCheckin.
 */
package com.zenrivo.blackpearl.ui.customview.signin

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrivo.novel.server.api.vo.CheckinVo
import id.novelaku.R

/**
 * The week's check-in: one SignInDayCardView a day; a tap on today's card asks [onCheckin] to
 * check in.
 */
class SignInView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var onCheckin: (() -> Unit)? = null

    private val cards = LinearLayout(context)

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.colorWhite)
        addView(TextView(context).apply {
            setText(R.string.sign_in_title)
            setTextColor(context.getColor(R.color.colorBlack))
            setPadding(0, 0, 0, 12)
        })
        addView(cards)
        setPadding(24, 24, 24, 24)
    }

    fun setData(info: CheckinVo) {
        cards.removeAllViews()
        // A null days counts as zero checked days, and a null stars list gives no cards at all.
        val days = info.days ?: 0
        info.stars.orEmpty().forEachIndexed { i, stars ->
            val card = SignInDayCardView(context)
            card.setDayIndex(i + 1)
            card.setStarCount(stars)
            // Example: with days 2 and checked false, cards 1 and 2 are checked, card 3 is today
            // and the rest are default; with checked true, card 3 is default too.
            card.state = when {
                i < days -> SignInDayCardView.STATE_CHECKED
                i == days && info.checked != true -> SignInDayCardView.STATE_TODAY
                else -> SignInDayCardView.STATE_DEFAULT
            }
            card.setOnClickListener { if (card.state == SignInDayCardView.STATE_TODAY) onCheckin?.invoke() }
            cards.addView(card)
        }
    }
}
