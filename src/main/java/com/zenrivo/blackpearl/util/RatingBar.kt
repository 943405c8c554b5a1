package com.zenrivo.blackpearl.util

import android.content.Context
import android.util.AttributeSet

/** An evaluation's score in stars (1 to 5). */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.RatingBar(context, attrs)
