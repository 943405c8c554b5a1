/*
 * Renders one payment method as a row with its name and an icon picked from its identify value,
 * and reports taps to itemClickCallback. setData stores the method, fills the row and installs a
 * click listener bound to that method. Selected background and dark-mode title colour are set by
 * the caller.
 */
package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zenrivo.blackpearl.databinding.ViewPaymodeBinding
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import id.novelaku.R

class PayModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var itemClickCallback: PayModeClickListener? = null
    /**
     * Method last passed to setData.
     */
    private var payMode: PaymentMethodVo? = null
    private val binding: ViewPaymodeBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_paymode,
        this,
        true
    )

    /**
     * "gopay" and "ovo" get their own icons; any other identify, null included, falls back to the
     * google icon.
     */
    fun iconFor(payMode: PaymentMethodVo): Int {
        var iconId = R.drawable.ic_pay_mode_google
        if (payMode.identify == "gopay") {
            iconId = R.drawable.ic_pay_mode_gopay
        } else if (payMode.identify == "ovo") {
            iconId = R.drawable.ic_pay_mode_ovo
        }
        return iconId
    }

    fun updateTextColor(lightMode: Boolean) {
        // Only the non-light case changes colour; passing true later does not restore the previous
        // one.
        if (!lightMode) {
            binding.txtPayModeTitle.setTextColor(ColorUtils.getColor(R.color.colorWhite))
        }
    }

    fun setData(vo: PaymentMethodVo) {
        this.payMode = vo
        binding.txtPayModeTitle.text = vo.name
        binding.imgPayMode.setImageResource(iconFor(vo))
        // The listener captures vo, so each setData replaces it.
        setOnClickListener(PayModeOnClickListener(this, vo))
    }

    fun applySelectedBackground(isSelected: Boolean) {
        if (isSelected) {
            binding.viewPayModeContainer.setBackgroundResource(R.drawable.bg_gift_item_selected)
        } else {
            binding.viewPayModeContainer.setBackgroundResource(R.drawable.bg_gift_item_unselected)
        }
    }

    interface PayModeClickListener {
        fun onPayModeClick(payMode: PaymentMethodVo)
    }

    /**
     * Reads itemClickCallback at click time, so a callback set after setData is still used.
     */
    private class PayModeOnClickListener(private val view: PayModeView, private val payMode: PaymentMethodVo) : OnClickListener {
        override fun onClick(v: View) {
            view.itemClickCallback?.onPayModeClick(payMode)
        }
    }
}
