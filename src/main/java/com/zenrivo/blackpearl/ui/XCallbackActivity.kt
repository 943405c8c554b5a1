/*
 * Receives deep links and acts on one path, "/gopay": it checks login and opens payment for the
 * novel and chapter given as query parameters, then closes itself. A missing or non-numeric
 * novelId throws and is caught by the outer handler, so nothing opens.
 */
package com.zenrivo.blackpearl.ui

import android.content.Intent
import android.os.Bundle
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R

class XCallbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        handleDeepLink(intent)

    }

    private fun handleDeepLink(intent: Intent?) {
        intent?.data?.let { uri ->
            try {
                when (uri.path) {
                    "/gopay" -> {
                        ColorUtils.checkLogin()
                        // Example: "/gopay?novelId=12" gives novelId 12 and chapterId 0, so
                        // openPayment(12, 0) runs; novelId=0 opens nothing.
                        val novelId = uri.getQueryParameter("novelId")!!.toLong()
                        var chapterId = 0L
                        try {
                            chapterId = uri.getQueryParameter("chapterId")!!.toLong()
                        } catch (e: Exception) {
                            // A missing or invalid chapter id falls back to 0
                        }
                        if (novelId > 0) {
                            ColorUtils.openPayment(novelId, chapterId)
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed link: ignore it and close
            }
        }
        // Outside the let, so it also runs when the intent has no data or the path is unknown.
        finish()
    }
}
