/*
 * Shows a full-screen WebView loading the url extra.
 */
package com.zenrivo.seedsdk.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/** The SDK's page of the target app (extra "url"). */
class WebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // Without a WebViewClient, following a link would hand the page to an outside browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // With no url extra, the blank WebView stays on screen.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
