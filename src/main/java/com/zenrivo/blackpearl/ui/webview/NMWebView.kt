/*
 * Wraps a WebView inflated from a layout inside a FrameLayout and forwards script evaluation,
 * JavaScript interfaces, settings, clients and URL loads to it, so callers configure the inner
 * view through this container. It also records where the last touch was released.
 */
package com.zenrivo.blackpearl.ui.webview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.zenrivo.blackpearl.databinding.NmWebBinding

import id.novelaku.R

class NMWebView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var lastTouchY = 0
    /**
     * Inflated with attachToParent true, so the layout's root becomes a child of this FrameLayout
     * during construction, and the cast throws if the layout's binding class is not NmWebBinding.
     */
    private val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.nm_web, this, true) as NmWebBinding

    fun evaluateScript(script: String, resultCallback: ValueCallback<String>) {
        // Below KITKAT the script is not run and resultCallback is never called, so callers must
        // not wait on it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            binding.webview.evaluateJavascript(script, resultCallback)
        }
    }

    @JavascriptInterface
    fun addJavascriptInterface(obj: Any, interfaceName: String) {
        binding.webview.addJavascriptInterface(obj, interfaceName)
    }

    val hitTestResult: WebView.HitTestResult get() = binding.webview.hitTestResult

    val settings: WebSettings get() = binding.webview.settings

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The superclass still sees the key, but false is always returned, so the event is
        // reported as unhandled and keeps propagating.
        super.onKeyDown(keyCode, event)
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Only the release position is stored, as whole pixels of raw screen Y, and the event
            // then goes to the FrameLayout unchanged.
            lastTouchY = event.rawY.toInt()
        }
        return super.onTouchEvent(event)
    }

    fun setWebChromeClient(client: WebChromeClient) {
        binding.webview.webChromeClient = client
    }

    fun setWebViewClient(client: WebViewClient) {
        binding.webview.webViewClient = client
    }

    fun loadUrl(url: String) {
        binding.webview.loadUrl(url)
    }
}
