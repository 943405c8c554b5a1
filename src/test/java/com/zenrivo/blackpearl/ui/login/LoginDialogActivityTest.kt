/*
 * Drives LoginDialogActivity's Facebook and Google buttons against a local ApiServer, with each
 * provider's account set beforehand through LoginManager.setAccount or GoogleSignInApi.setAccount.
 * Each button starts a sign-in screen for a result, and returnFromSignInScreen answers it. A
 * successful sign-in creates the server's user, stores a token, sets UserManager's user and
 * finishes with RESULT_OK. A cancelled or refused sign-in shows a toast, keeps the dialog open and
 * leaves no token.
 */
package com.zenrivo.blackpearl.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
class LoginDialogActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private lateinit var activity: LoginDialogActivity

    @Before
    fun setUp() {
        server = ApiServer.start(UserManager.getBaseUrl())
        // The activity is built from createIntent, the same intent other screens use to open it.
        activity = Robolectric.buildActivity(LoginDialogActivity::class.java, LoginDialogActivity.createIntent(app)).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun facebookSignInOpensASession() {
        LoginManager.setAccount(AccessToken("fb-token-1", "fb-42"), "Adi")
        click("Continue with Facebook")
        returnFromSignInScreen(Activity.RESULT_OK)
        waitFor { activity.isFinishing }

        val user = server.user("facebook:fb-42")
        assertEquals(user.id, UserManager.userInfo.value!!.id)
        assertEquals("Adi", UserManager.userInfo.value!!.name)
        // The caller sees RESULT_OK only after the server has accepted the sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A token is stored only when the sign-in succeeds; the failure test checks that it stays
        // null.
        assertNotNull(TokenManager.getToken(app))
    }

    @Test
    fun googleSignInOpensASession() {
        GoogleSignInApi.setAccount("g-7", "ann@mail.example", "Ann")
        click("Continue with Google")
        returnFromSignInScreen(Activity.RESULT_OK)
        waitFor { activity.isFinishing }

        assertEquals("Ann", server.user("google:g-7").name)
        assertEquals("Ann", UserManager.userInfo.value!!.name)
        // Uses the name the Google account carried.
        assertEquals("Welcome, Ann", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedSignInsLeaveTheUserSignedOut() {
        // With no account and a cancelled result, only the cancellation toast follows.
        LoginManager.setAccount(null, null)
        click("Continue with Facebook")
        returnFromSignInScreen(Activity.RESULT_CANCELED)
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast())

        // the server refuses an empty Facebook token
        LoginManager.setAccount(AccessToken("", "fb-43"), null)
        click("Continue with Facebook")
        returnFromSignInScreen(Activity.RESULT_OK)
        // The refusal arrives asynchronously, so the test waits for its toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "Sign-in failed, please try again" }

        // After a refusal the dialog stays open, no user exists on the server and no token is
        // stored.
        assertFalse(activity.isFinishing)
        assertNull(server.user("facebook:fb-43"))
        assertNull(TokenManager.getToken(app))
    }

    private fun click(text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        assertTrue(found.single().performClick())
    }

    /** The host's part: the sign-in screen that the stand-in started returns its result. */
    private fun returnFromSignInScreen(resultCode: Int) {
        val started = shadowOf(activity).nextStartedActivityForResult
        // Passes a copy of the started intent back as the result data.
        shadowOf(activity).receiveResult(started.intent, resultCode, Intent(started.intent))
        // Runs the activity's result handling, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 20 ms for up to 10 seconds and idles the main looper between polls; the
        // assertion after the loop checks the condition once more, so a timeout fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }
}
