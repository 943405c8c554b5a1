/*
 * A TextView that loads a font from the app assets when constructed and applies it to the text.
 */
package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class TypefaceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        // A new Typeface is created from assets for every instance.
        val typeface =
            Typeface.createFromAsset(context.assets, "fonts/A.ttf") //方式1：字体编写在assets/fonts/目录下
        setTypeface(typeface)
    }
}
