/*
 * Exercises the full-screen LoginActivity against a local ApiServer: its terms link, visitor
 * sign-in and Google sign-in, each followed by a LoginChecker.needLogin check for the session it
 * created. setUp starts the server, clears the user, fixes the device id and initializes the app
 * library, in that order, before it builds the activity. The visitor account is therefore keyed by
 * that device id.
 */
package com.zenrivo.blackpearl.ui.login

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        server = ApiServer.start(UserManager.getBaseUrl())
        UserManager.userInfo.value = null
        // The visitor test looks up the record "visitor:device-2", so the account can only be
        // found if this id matches.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-2")
        (app as MyApplication).initBaseLibrary() // the app starts on a device that has an id
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aVisitorSignsInAndReadsTheTerms() {
        click("Terms of service")
        val terms = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        // The terms link opens WebViewActivity, with the terms page passed as "url".
        assertEquals("https://privacy.reader.example/terms.html", terms.getStringExtra("url"))

        click("Continue as a visitor")
        waitFor { activity.isFinishing }
        // The session's user has to be the server's visitor record for this device.
        assertEquals(server.user("visitor:device-2").id, UserManager.userInfo.value!!.id)
        assertTrue(LoginChecker.needLogin(app, true)) // a visitor still signs in to pay
    }

    @Test
    fun googleSignInOnTheFullScreenPassesTheGate() {
        GoogleSignInApi.setAccount("g-9", "bo@mail.example", "Bo")
        click("Continue with Google")
        val started = shadowOf(activity).nextStartedActivityForResult
        // The started sign-in intent is handed back as its own result with RESULT_OK, which is
        // what the activity expects on returning from Google.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent(started.intent))
        waitFor { activity.isFinishing }

        assertEquals("Bo", UserManager.userInfo.value!!.name)
        // A Google account passes needLogin(app, true), which a visitor's session does not.
        assertFalse(LoginChecker.needLogin(app, true))
    }

    private fun click(text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // The assertion fails unless exactly one view matches and performClick reports that a
        // listener ran.
        assertTrue(found.single().performClick())
    }
}
