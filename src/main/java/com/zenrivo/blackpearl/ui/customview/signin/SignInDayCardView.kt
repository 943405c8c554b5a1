/*
 * A sign-in day card that inflates its own layout into itself and shows a day number and a star
 * count. It shows its mask view only when state is set to today.
 */
package com.zenrivo.blackpearl.ui.customview.signin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zenrivo.blackpearl.databinding.ItemSignInDayCardBinding
import id.novelaku.R

/**
 * 签到对应的数据卡片view
 */
class SignInDayCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Any value other than the three constants leaves both the stored value and the mask
     * unchanged. The initial 0 is written without the setter, so the mask keeps its layout
     * visibility until state is first assigned.
     */
    var state: Int = 0
        set(value) {
            when (value) {
                STATE_DEFAULT -> {
                    binding.rvMask.visibility = View.INVISIBLE
                    field = STATE_DEFAULT
                }
                STATE_CHECKED -> {
                    binding.rvMask.visibility = View.INVISIBLE
                    field = STATE_CHECKED
                }
                STATE_TODAY -> {
                    binding.rvMask.visibility = View.VISIBLE
                    field = STATE_TODAY
                }
            }
        }

    private lateinit var binding: ItemSignInDayCardBinding

    init {
        initBinding()
    }

    private fun initBinding() {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this frame makes the card layout its child, so the views reached through
        // binding are the ones drawn.
        binding = DataBindingUtil.inflate<ItemSignInDayCardBinding>(
            layoutInflater,
            R.layout.item_sign_in_day_card, this, true
        )
    }

    fun setDayIndex(dayIndex: Int) {
        this.binding.tvDayIndex.text = dayIndex.toString()
    }

    fun setStarCount(count: Int) {
        // A count of 5 shows as "*5".
        this.binding.tvStarCount.text = "*${count}"
    }

    companion object {
        const val STATE_DEFAULT = 0
        const val STATE_CHECKED = 1
        const val STATE_TODAY = 2
    }
}
