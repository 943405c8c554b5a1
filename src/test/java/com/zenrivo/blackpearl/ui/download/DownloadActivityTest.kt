package com.zenrivo.blackpearl.ui.download

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.clickText
import com.zenrivo.blackpearl.ui.forgetDatabase
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.shownTexts
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.NovelVo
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
import java.io.File

/** Chapter downloads of "Ember Crown" (2 free chapters, 2 of 20 coins), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        forgetDatabase()
        UserManager.userInfo.value = null
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
        forgetDatabase()
    }

    private fun open(coins: Int): Pair<ApiServer.User, DownloadActivity> {
        signIn("reader")
        val user = server.user("facebook:reader").apply { coin = coins }
        ColorUtils.refresh()
        waitFor { UserManager.userInfo.value?.coin == coins }
        val novel = Gson().fromJson("{\"id\": 102, \"name\": \"Ember Crown\"}", NovelVo::class.java)
        val activity = Robolectric.buildActivity(DownloadActivity::class.java, Intent(app, DownloadActivity::class.java).putExtra("novel", novel)).setup().get()
        waitFor { activity.shownTexts().containsAll(listOf("Chapter 4: The Price of Embers", "20 coins", "Free", "Select chapters to download")) }
        return user to activity
    }

    @Test
    fun theSelectedChaptersAreBoughtAndSavedAndTheCallerGetsTheBook() {
        val (user, activity) = open(50)
        clickText(activity.window.decorView, "Select all")
        clickText(activity.window.decorView, "Buy and download")
        waitFor { activity.isFinishing }
        assertEquals(10, user.coin)
        assertEquals(setOf(10203L, 10204L), user.unlockedChapters)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(102L, shadowOf(activity).resultIntent.getLongExtra("bookId", 0))
        val saved = File(app.filesDir, "books/102/10204.txt").readText()
        assertTrue(saved.startsWith("A crown that does not burn its bearer"))
        val rows = BPDatabase.getInstance().openHelper.readableDatabase.query("SELECT id FROM chapter WHERE saveTime > 0 ORDER BY id")
        assertEquals(4, rows.count)
    }

    @Test
    fun aPurchaseBeyondTheBalanceTakesNoCoinsAndShowsTheCoinPackages() {
        val (user, activity) = open(30)
        clickText(activity.window.decorView, "Select all")
        assertTrue(activity.shownTexts().containsAll(listOf("Not enough coins: top up", "100", "Rp.15.000", "550")))
        assertFalse(activity.shownTexts().contains("Buy and download"))
        assertEquals(30, user.coin)
        assertTrue(user.unlockedChapters.isEmpty())
        clickText(activity.window.decorView, "Rp.15.000")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("coin_100", pay.getStringExtra("skuId"))
    }
}
