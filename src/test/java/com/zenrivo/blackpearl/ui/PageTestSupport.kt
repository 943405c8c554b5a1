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
    // The limit is 10 s of wall-clock time, not looper time.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        // Sleeping first lets network threads finish before the looper runs what they posted.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    // The condition is tested once more, so a timeout fails here instead of returning quietly.
    assertTrue(condition())
}

/** Calls the page bridge that [webView] registered, as the page's script would. */
fun callBridge(webView: WebView, method: String, vararg args: Any?): Any? {
    val bridge = shadowOf(webView).getJavascriptInterface("AndroidWebView")
    // This looks among public methods, inherited ones included. Two with the same name and
    // argument count make single() throw.
    val found = bridge.javaClass.methods.single { it.name == method && it.parameterCount == args.size }
    // This is needed to call a public method declared on a non-public class.
    found.isAccessible = true
    return found.invoke(bridge, *args)
}

/** Signs a Facebook user in with the server stand-in. */
fun signIn(facebookUserId: String) {
    LoginViewModel().loginByFacebook(AccessToken("token-$facebookUserId", facebookUserId))
    waitFor { UserManager.userInfo.value != null }
}

/** Runs the main thread for [millis] at least. */
fun idle(millis: Long = 0) {
    val end = System.currentTimeMillis() + millis
    // The looper runs at least once, even when millis is 0.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** The texts that the screen shows. */
fun android.app.Activity.shownTexts(): List<String> {
    idle()
    val found = ArrayList<String>()
    fun walk(view: android.view.View) {
        // isShown also checks the ancestors, so views inside a hidden parent are skipped.
        if (!view.isShown) return
        // Empty texts are kept, so a blank TextView adds "".
        if (view is android.widget.TextView) found.add(view.text.toString())
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
    }
    walk(window.decorView)
    return found
}

/** Clicks the shown view with [text], or the row that holds it. */
fun clickText(root: android.view.View, text: String) {
    idle()
    val found = ArrayList<android.view.View>()
    root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
    // the view whose whole text it is, before one that holds it among other words
    val view = found.filter { it.isShown }.sortedBy { (it as? android.widget.TextView)?.text?.toString() != text }.first()
    // This climbs to the nearest clickable ancestor, because a row's click is often on the row and
    // not its text.
    generateSequence(view) { it.parent as? android.view.View }.first { it.hasOnClickListeners() || it.isClickable }.performClick()
    idle()
}

/** Closes and forgets the app's database, so the next test opens a new one. */
fun forgetDatabase() {
    val field = com.zenrivo.blackpearl.persistence.BPDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as com.zenrivo.blackpearl.persistence.BPDatabase?)?.close()
    field.set(null, null)
}

/** Picks [method] in the payment chooser and opens the pay screen it starts. */
fun choosePayment(method: String): org.robolectric.android.controller.ActivityController<com.zenrivo.blackpearl.ui.pay.PayActivity> {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
    val list = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
    // Items are compared with equals, so exactly one must equal method; none or two make single()
    // throw.
    val position = (0 until list.adapter.count).single { list.adapter.getItem(it) == method }
    list.performItemClick(null, position, position.toLong())
    // peek leaves the intent in place; nextStartedActivity below consumes it for the pay screen.
    waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == com.zenrivo.blackpearl.ui.pay.PayActivity::class.java.name }
    return org.robolectric.Robolectric.buildActivity(com.zenrivo.blackpearl.ui.pay.PayActivity::class.java, shadowOf(app).nextStartedActivity).setup()
}
