// Hand-written replacement for the Kotlin Android Extensions synthetic properties of
// res/layout/activity_web_view.xml (import kotlinx.android.synthetic.main.activity_web_view.*).
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.webkit.WebView
import id.novelaku.R

/**
 * Looked up on every access; before setContentView the lookup is null and the access throws.
 */
inline val Activity.webview: WebView get() = findViewById(R.id.webview)
