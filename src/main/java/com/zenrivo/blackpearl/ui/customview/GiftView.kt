/*
 * Renders one reward gift, showing its icon, optional star count, name and cost, and reports taps
 * to itemClickCallback. setData fills every field and installs a click listener bound to that
 * gift. updateCostText redraws only the cost, either with the unit string after the number or with
 * an "Rp." prefix, and remembers that choice in moneyUnitMode so later setData calls use it.
 * Selected background and dark-mode text colour are set by the caller.
 */
package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zenrivo.blackpearl.databinding.ViewGiftBinding
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.blackpearl.util.image.ImageLoader
import com.zenrivo.novel.server.api.vo.RewardPropVo
import id.novelaku.R

class GiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the tapped gift; while null, taps do nothing.
     */
    var itemClickCallback: GiftClickListener? = null
    /**
     * Last gift passed to setData; null until the first call.
     */
    private var gift: RewardPropVo? = null
    private val binding = DataBindingUtil.inflate<ViewGiftBinding>(
        LayoutInflater.from(context),
        R.layout.view_gift, this, true
    )
    /**
     * true puts the unit string after the formatted price, false puts "Rp." before it.
     */
    private var moneyUnitMode = true

    fun updateCostText(isMoneyUnit: Boolean) {
        // Before setData there is no price to show, and the requested mode is not stored either.
        if (gift == null) {
            return
        }

        moneyUnitMode = isMoneyUnit

        if (moneyUnitMode) {
            binding.tvGiftCost.text = "${PriceFormatter.format(gift!!.price?.toDouble())} ${ColorUtils.getString(R.string.book_money_unit)}"
        } else {
            binding.tvGiftCost.text = "Rp.${PriceFormatter.format(gift!!.price?.toDouble())}"
        }
    }

    fun applySelectedBackground(isSelected: Boolean) {
        if (isSelected) {
            binding.viewGiftContainer.setBackgroundResource(R.drawable.bg_gift_item_selected)
        } else {
            binding.viewGiftContainer.setBackgroundResource(R.drawable.bg_gift_item_unselected)
        }
    }

    fun updateTextColor(lightMode : Boolean) {
        // Only the non-light case changes colours; passing true later does not restore the
        // previous ones.
        if (!lightMode) {
            binding.tvGiftStar.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvGiftName.setTextColor(ColorUtils.getColor(R.color.colorWhite))
        }
    }

    fun setData(gift: RewardPropVo) {
        this.gift = gift
        val request = ImageLoader.with(context)
        request.loadUrl(gift.icon)
        request.into(binding.imgGift)
        // The star row is hidden when stars is null, zero or negative; stars 3 shows " x3".
        if (gift.stars != null && gift.stars!! > 0) {
            binding.viewGiftStar.visibility = View.VISIBLE
            binding.tvGiftStar.text = " x${gift.stars}"
        } else {
            binding.viewGiftStar.visibility = View.GONE
        }
        binding.tvGiftName.text = gift.name
        // Uses the format last chosen in updateCostText, or the unit-suffix format if it was never
        // called.
        if (moneyUnitMode) {
            binding.tvGiftCost.text = "${PriceFormatter.format(gift.price?.toDouble())} ${ColorUtils.getString(R.string.book_money_unit)}"
        } else {
            binding.tvGiftCost.text = "Rp.${PriceFormatter.format(gift.price?.toDouble())}"
        }
        // The listener captures this gift, so a later setData replaces it with one for the new
        // gift.
        setOnClickListener(GiftOnClickListener(this, gift))
    }

    interface GiftClickListener {
        fun onGiftClick(gift: RewardPropVo)
    }

    /**
     * Holds the view rather than its callback, so a callback assigned after setData still receives
     * the click.
     */
    private class GiftOnClickListener(private val view: GiftView, private val gift: RewardPropVo) : OnClickListener {
        override fun onClick(v: View) {
            view.itemClickCallback?.onGiftClick(gift)
        }
    }
}
