package com.zenrivo.blackpearl.util

import analytics.sdk.core.helper.DataBrainHelper
import android.app.Activity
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
        // Only http and https pass. A link with no scheme, such as a relative or bare address,
        // also returns false.
        if (scheme != "http" && scheme != "https") return false
        val intent = WebViewActivity.createIntent(context, url)
        // Starting from a context that is not an activity needs NEW_TASK, or startActivity throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /**
     * Opens a link in the app: a web address in the web page screen, the app's own links
     * (/promotion, /readChapter, /novelDetail) through the main screen's link filter; [source]
     * tells the analytics where the link came from.
     */
    @JvmStatic
    fun openUrl(activity: Activity, url: String?, source: String) {
        if (url.isNullOrEmpty()) return
        // Tracked before opening, so a link that fails to open is still counted.
        DataBrainHelper.getInstance().track(source, url)
        // Any other link goes out as ACTION_VIEW limited to this app's package, so only this app's
        // own filters can take it.
        if (!handleUrl(activity, url)) ColorUtils.safeStartActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(activity.packageName))
    }

    /** The address with one more query parameter. */
    @JvmStatic
    fun addParameter(url: String, name: String, value: String): String =
        Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString()
}
