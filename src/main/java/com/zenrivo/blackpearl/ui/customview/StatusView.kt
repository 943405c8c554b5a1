package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An icon with an on and an off look (its drawable's selected state).
 */
class StatusView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    fun setStatus(on: Boolean) {
        // The drawable's selected state picks the on look.
        isSelected = on
    }
}
