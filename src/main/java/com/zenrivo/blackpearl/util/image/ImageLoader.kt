package com.zenrivo.blackpearl.util.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * An image request: a URL or a drawable, an optional placeholder, loaded by Glide into a view.
 */
class ImageLoader private constructor(private val context: Context) {

    private var model: Any? = null
    /**
     * 0 leaves the request without a placeholder.
     */
    var placeholder = 0

    /**
     * Each load call replaces the model, so the last call before into wins.
     */
    fun load(resId: Int) = apply { model = resId }

    fun loadUrl(url: String?) = apply { model = url }

    fun load(url: String?) = loadUrl(url)

    fun url(url: String?) = loadUrl(url)

    fun placeholder(resId: Int) = apply { placeholder = resId }

    fun into(view: ImageView) {
        // Glide.with(context) ties the request to that context's lifecycle; with an application
        // context it runs until the app ends.
        Glide.with(context).load(model).placeholder(placeholder).into(view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(context)
    }
}
