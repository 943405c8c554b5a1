package com.zenrivo.blackpearl.ui

import android.os.Looper
import android.webkit.WebView
import com.facebook.AccessToken
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.util.UserManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main thread until [condition] holds (server answers arrive on it), for 10 s at most. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(condition())
}

/** Calls the page bridge that [webView] registered, as the page's script would. */
fun callBridge(webView: WebView, method: String, vararg args: Any?): Any? {
    val bridge = shadowOf(webView).getJavascriptInterface("AndroidWebView")
    val found = bridge.javaClass.methods.single { it.name == method && it.parameterCount == args.size }
    found.isAccessible = true
    return found.invoke(bridge, *args)
}

/** Signs a Facebook user in with the server stand-in. */
fun signIn(facebookUserId: String) {
    LoginViewModel().loginByFacebook(AccessToken("token-$facebookUserId", facebookUserId))
    waitFor { UserManager.userInfo.value != null }
}
