/*
 * Drives the popup dialog screen under Robolectric against a local API server started at the app's
 * base URL. Each test starts the popup from a plain host activity and builds the started intent
 * into a PopupDialog. It then reaches into the popup's web view to read the loaded URL and call
 * its script bridge. The first test checks the URL, the close button chosen by the show style, and
 * the show and close reports the server records. The second checks that the app's own page may
 * open a screen through the bridge while a page of another site may not.
 */
package com.zenrivo.blackpearl.ui.popupdialog

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.ui.callBridge
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.ui.webview.NMWebView
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zenrivo.standin.ApiServer
import id.novelaku.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupDialogTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Started per test and stopped in tearDown, so each test reads only the dialog actions it
        // caused itself.
        server = ApiServer.start(UserManager.getBaseUrl())
        // Clears the cached user so a test that signs nobody in runs as a visitor.
        UserManager.userInfo.value = null
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aServerDialogIsShownAndItsShowingAndClosingReportedOnceEach() {
        signIn("fb-5")
        // A bare Activity is enough as host: the test only needs something to start the popup
        // from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Show style 1 with a content height of 400 selects the layout whose alternate close
        // button iv_close_dialog1 is visible, as asserted below.
        val dialog = DialogInfoVo().apply {
            id = 9
            showStyle = 1
            contentHeight = 400
            contentUri = "${UserManager.getBaseUrl()}/webpage/ui/recharge.html"
        }
        // Passes novel id 3, which reappears as novelId=3 in the loaded URL.
        PopupDialog.startDialogForNovel(host, dialog, 3L)
        // Under Robolectric starting an activity only records the intent; building PopupDialog
        // from that intent is what runs its creation.
        val popup = Robolectric.buildActivity(PopupDialog::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // NMWebView wraps the real WebView as its first child, and the shadow of that child holds
        // the loaded URL and the clients.
        val webView = popup.findViewById<NMWebView>(R.id.webview).getChildAt(0) as WebView
        // The content URI gains ver=1 and the novel id as query parameters.
        assertEquals("${dialog.contentUri}?ver=1&novelId=3", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.iv_close_dialog1).visibility)
        // The close button that this layout doesn't use stays hidden.
        assertEquals(View.GONE, popup.findViewById<View>(R.id.iv_close_dialog).visibility)
        // The show report is sent asynchronously, so the test polls until the server has recorded
        // exactly one show for dialog 9.
        waitFor { server.dialogActions() == listOf("show:9") }

        // The page's cancel call through the bridge must finish the popup and send a close report
        // after the show.
        callBridge(webView, "closeDialogWithCancelState")
        assertTrue(popup.isFinishing)
        // Comparing the whole list also checks that neither report was sent twice.
        waitFor { server.dialogActions() == listOf("show:9", "close:9") }
    }

    @Test
    fun aPageOfAnotherSiteInTheDialogOpensNoScreen() {
        // Removing the stored token leaves nobody signed in, so getToken answers null even on the
        // app's own page.
        TokenManager.removeToken(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The default show style with no content height, opened through startDialogForResult this
        // time.
        val dialog = DialogInfoVo().apply { id = 10; showStyle = 0; contentHeight = 0; contentUri = "${UserManager.getBaseUrl()}/webpage/ui/recharge.html" }
        PopupDialog.startDialogForResult(host, dialog, 7)
        val popup = Robolectric.buildActivity(PopupDialog::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = popup.findViewById<NMWebView>(R.id.webview).getChildAt(0) as WebView
        // The bridge request to open RechargeActivity in this app's own package.
        val open = """{"pkgName":"id.novelaku","activityClsName":"${RechargeActivity::class.java.name}"}"""

        // Shadows load no real page, so onPageStarted is called by hand to tell the client which
        // URL the page is on; the bridge answers below depend on it.
        shadowOf(webView).webViewClient.onPageStarted(webView, shadowOf(webView).lastLoadedUrl, null)
        assertNull(callBridge(webView, "getToken")) // nobody is signed in
        assertEquals(true, callBridge(webView, "jsOpenActivity", open))
        assertEquals(RechargeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A page of another site starts in the same web view, after which the same open request is
        // refused and starts nothing.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://pages.elsewhere.example/offer", null)
        assertEquals(false, callBridge(webView, "jsOpenActivity", open))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
