/*
 * Tests the app's web view screens under Robolectric against a local API server. It covers the
 * plain WebViewActivity and its RechargeActivity subclass, each built by start() from the intent
 * its createIntent returns. The tests load pages, fire the web view clients' callbacks by hand and
 * call the script bridge. They then check toasts, started intents, the bridge's answers, and the
 * orders and balances recorded on the server. The payment tests go from openPay on the page,
 * through choosePayment, to a confirmed or unconfirmed order, and assert where the coins end up.
 */
package com.zenrivo.blackpearl.ui.webview

import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import com.android.billingclient.api.BillingClient
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.ui.callBridge
import com.zenrivo.blackpearl.ui.choosePayment
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import id.novelaku.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The 100-coin package as the recharge page hands it to openPay; the page test below shows its
     * price of Rp 15000.
     */
    private val coins100 = """{"id":1,"coin":100,"cashAmount":15000,"skuId":"coin_100"}"""
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(UserManager.getBaseUrl())
        UserManager.userInfo.value = null
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aPageLoadsItsUrlShowsItsTitleAndAnswersItsScript() {
        // An outside help page, which gains a ver query parameter when loaded.
        val page = start(WebViewActivity.createIntent(app, "https://help.reader.example/faq"))
        val webView = page.findViewById<WebView>(R.id.webview)
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://help.reader.example/faq?ver="))
        // The chrome client's title callback, fired by hand, sets the action bar title.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Help")
        assertEquals("Help", page.supportActionBar!!.title)

        assertEquals("id.novelaku", callBridge(webView, "getPackageName"))
        assertEquals(false, callBridge(webView, "jsIsNightMode"))
        callBridge(webView, "jsToast", "Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        callBridge(webView, "showShareDialog", "Help", "https://help.reader.example/faq")
        // The share chooser starts asynchronously, so the test waits for it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)

        // the recharge link is behind the login gate: nobody is signed in
        callBridge(webView, "openUri", "novelme://reader.example/recharge")
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The page itself finishes after handing the link on.
        assertTrue(page.isFinishing)
    }

    @Test
    fun onlyTheAppsOwnPagesGetTheTokenAndOpenScreens() {
        signIn("fb-3")
        val open = """{"pkgName":"id.novelaku","activityClsName":"${RechargeActivity::class.java.name}"}"""
        val page = start(RechargeActivity.createIntent(app))
        val webView = page.findViewById<WebView>(R.id.webview)
        // Shadows load no real page, so onPageStarted tells the client by hand that the recharge
        // page's own URL has started.
        shadowOf(webView).webViewClient.onPageStarted(webView, shadowOf(webView).lastLoadedUrl, null)
        // On the app's page, the bridge hands out the token stored for the signed-in user.
        assertEquals(TokenManager.getToken(app)!!, callBridge(webView, "getToken"))
        assertEquals(true, callBridge(webView, "jsOpenActivity", open))
        assertEquals(RechargeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // a link in the page led to another site
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://pages.elsewhere.example/offer", null)
        assertNull(callBridge(webView, "getToken"))
        assertEquals(false, callBridge(webView, "jsOpenActivity", open))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rechargeOpensTheServersPageOfCoinPackages() {
        // Location 2 and novel 7 become query parameters of the recharge page's URL.
        val page = start(RechargeActivity.createIntent(app, 2, 7L))
        val url = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("${UserManager.getBaseUrl()}/webpage/ui/recharge.html?location=2&novelId=7", url)
        // Fetches the same URL straight from the server with OkHttp, to check that the page lists
        // the packages and calls openPay.
        val html = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        assertTrue(html.contains("100 coins - Rp 15000") && html.contains("550 coins - Rp 75000"))
        assertTrue(html.contains("AndroidWebView.openPay("))
    }

    @Test
    fun aPaymentThatTheProviderConfirmedCreditsTheCoins() {
        signIn("fb-1")
        val page = start(RechargeActivity.createIntent(app))
        callBridge(page.findViewById(R.id.webview), "openPay", coins100)
        val pay = choosePayment("GoPay")
        waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // Exactly one order exists, created by openPay and still pending until confirmed.
        val order = server.orders().values.single()
        assertEquals("pending", order.status)
        assertTrue(server.confirmPayment(order.orderSn))
        pay.pause().resume() // back from the GoPay app

        // The app's cached user shows 100 coins once it has read the new balance, matching the
        // server's user.
        waitFor { UserManager.userInfo.value!!.coin == 100 }
        assertEquals(100, server.user("facebook:fb-1").coin)
        // A credited payment finishes the recharge screen.
        assertTrue(page.isFinishing)
    }

    @Test
    fun paymentsThatNoProviderConfirmedLeaveTheBalance() {
        signIn("fb-2")
        val page = start(RechargeActivity.createIntent(app))
        callBridge(page.findViewById(R.id.webview), "openPay", coins100)
        val google = choosePayment("Google Play").get() // the Play Store answers unpaid
        // The Google Play screen finishes on the unpaid answer, and the payment state becomes
        // false.
        waitFor { google.isFinishing }
        assertEquals(false, UserManager.paymentState().value)

        callBridge(page.findViewById(R.id.webview), "openPay", coins100)
        val ovo = choosePayment("OVO")
        // The OVO order is pending while the app waits on the provider.
        waitFor { server.orders().values.last().status == "pending" }
        // back from the OVO app, not paid there: its status is asked once the app has the charge's answer
        waitFor { ovo.get().isFinishing || ovo.pause().resume().get().isFinishing }

        // Neither payment credits anything: the server's user and the cached user both stay at 0,
        // and the recharge page stays open.
        assertEquals(false, UserManager.paymentState().value)
        assertEquals(0, server.user("facebook:fb-2").coin)
        assertEquals(0, UserManager.userInfo.value!!.coin)
        assertFalse(page.isFinishing)
    }

    @Test
    fun theGateSendsAVisitorToSignIn() {
        // The id is written before initBaseLibrary runs, so that start sees it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        (app as MyApplication).initBaseLibrary() // the app starts on a device that has an id
        // A guest is signed in, but openPay still starts the login dialog for a result and creates
        // no order.
        LoginViewModel().loginAsGuest()
        waitFor { UserManager.userInfo.value != null }
        val page = start(RechargeActivity.createIntent(app))
        callBridge(page.findViewById(R.id.webview), "openPay", coins100)

        assertEquals(LoginDialogActivity::class.java.name, shadowOf(page).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(server.orders().isEmpty())
    }

    /**
     * Builds the activity class named in the intent's component, so one helper serves both
     * screens; asSubclass fails for any class that is not a WebViewActivity.
     */
    private fun start(intent: Intent): WebViewActivity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(WebViewActivity::class.java), intent).setup().get()
}
