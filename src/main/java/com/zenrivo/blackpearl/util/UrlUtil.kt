package com.zenrivo.blackpearl.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenrivo.blackpearl.ui.webview.WebViewActivity

/**
 * Links that pages and messages hand to the app.
 */
object UrlUtil {

    /** Opens a web address in the app's web page screen; false for any other link. */
    @JvmStatic
    fun handleUrl(context: Context, url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        if (scheme != "http" && scheme != "https") return false
        val intent = WebViewActivity.createIntent(context, url)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /** The address with one more query parameter. */
    @JvmStatic
    fun addParameter(url: String, name: String, value: String): String =
        Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString()
}
