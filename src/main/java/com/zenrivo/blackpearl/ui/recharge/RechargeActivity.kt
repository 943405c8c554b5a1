/*
 * Opens the recharge web page, choosing its address from the intent that started it. The launcher
 * stores a pay location and an optional novel id as extras. getLoadUrl reads them back and builds
 * the page URL, and it records a tracking event each time it runs.
 */
package com.zenrivo.blackpearl.ui.recharge

import android.content.Context
import android.content.Intent
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.UrlUtil
import com.zenrivo.blackpearl.util.UserManager

class RechargeActivity : WebViewActivity() {

    companion object RechargeLauncher {

        /**
         * A null novelId adds no extra. The default 0L is stored but later dropped, because only
         * ids above zero reach the URL.
         */
        fun createIntent(ctx: Context, payLocation: Int, novelId: Long? = 0L): Intent {
            return Intent(ctx, RechargeActivity::class.java).apply {
                putExtra("payLocation", payLocation)
                novelId?.let {
                    putExtra("novelId", it)
                }
            }
        }

        fun createIntent(ctx: Context): Intent {
            // -1 marks "no location" and yields the plain recharge page.
            return createIntent(ctx, -1)
        }
    }


    override fun getLoadUrl(): String {
        EventTracker.track(this, "event_top_up", "\u5145\u503c\u9875", "\u5145\u503c\u9875", "", "", "", "", "", "")
        var url: String
        val payLocation = intent.getIntExtra("payLocation", -1)
        // Example: location 3 and novel 42 give recharge.html?location=3 with novelId=42 added by
        // UrlUtil. A missing novel id (read as -1) or 0 leaves only the location.
        if (payLocation != -1) {
            val novelId = intent.getLongExtra("novelId", -1)
            url =
                "${UserManager.getBaseUrl()}/webpage/ui/recharge.html?location=$payLocation"
            if (novelId > 0) {
                url = UrlUtil.addParameter(url, "novelId", novelId.toString())
            }
        } else {
            url = "${UserManager.getBaseUrl()}/webpage/ui/recharge.html"
        }
        return url
    }
}
