package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Five stars, the given number (a half rounded up) filled. */
class StarBar(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setStar(stars: Float) {
        // 3.5 shows ★★★★☆ and 3.4 shows ★★★☆☆. Values of 0 or less show no stars; values of 5 or
        // more fill all five.
        text = (1..5).joinToString("") { if (it - 0.5f <= stars) "★" else "☆" }
    }
}
