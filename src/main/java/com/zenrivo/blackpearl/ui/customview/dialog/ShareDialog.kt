package com.zenrivo.blackpearl.ui.customview.dialog

import android.content.Context
import android.content.Intent

/**
 * Shares a link: the system's share sheet, with the title and the address as the text.
 */
class ShareDialog(
    private val context: Context,
    private val url: String,
    private val title: String? = null,
    private val shareCallback: Callback? = null
) {

    /** Told when the share sheet opens. */
    interface Callback {
        fun onShare(url: String)
    }

    fun show() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            // The title and the link, or the link alone when the title is null or empty.
            putExtra(Intent.EXTRA_TEXT, if (title.isNullOrEmpty()) url else "$title $url")
        }
        // A null title leaves the chooser with the system's own heading.
        context.startActivity(Intent.createChooser(send, title))
        // Called once the chooser opens, whether or not a target is picked.
        shareCallback?.onShare(url)
    }
}
