/*
 * Drives chapter downloads from a signed-in book detail page through DownloadActivity, then reads
 * saved chapters back through the downloaded-novel screens with the server stopped. open() sets
 * the user's coins on the ApiServer and waits for the app's user info to show that balance before
 * any screen opens. downloadAll() builds on open() with enough coins for every chapter. Tests
 * check the server's coins and unlocked chapters, the saved files, the chapter rows and the
 * started screens.
 */
package com.zenrivo.blackpearl.ui.download

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.reader.view.PageView
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailViewModel
import com.zenrivo.blackpearl.ui.clickText
import com.zenrivo.blackpearl.ui.downloadmanager.DownloadChapterActivity
import com.zenrivo.blackpearl.ui.downloadmanager.DownloadNovelActivity
import com.zenrivo.blackpearl.ui.forgetDatabase
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.read.XReadActivity
import com.zenrivo.blackpearl.ui.shownTexts
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import id.novelaku.R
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Chapter downloads of "Ember Crown" (2 free chapters, 2 of 20 coins), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Cleared before and after each test, so the count of saved chapter rows sees only this
        // test's download.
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
        // Waits until the app's user info shows the balance just set on the server, so the screens
        // below start from it.
        waitFor { UserManager.userInfo.value?.coin == coins }
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java, Intent(app, BookDetailActivity::class.java).putExtra("bookId", 102L)).setup()
        waitFor { ViewModelProvider(detail.get()).get(BookDetailViewModel::class.java).novel.value != null }
        clickText(detail.get().window.decorView, "Download")
        // Built from the intent the Download click started. The detail page is then destroyed,
        // leaving only the download screen open.
        val activity = Robolectric.buildActivity(DownloadActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup().get()
        detail.pause().stop().destroy()
        waitFor { activity.shownTexts().containsAll(listOf("Chapter 4: The Price of Embers", "20 coins", "Free", "Select chapters to download")) }
        return user to activity
    }

    /** Buys and saves all the chapters with 50 coins. */
    private fun downloadAll(): Pair<ApiServer.User, DownloadActivity> {
        // 50 coins pays for both 20-coin chapters and leaves 10, the balance checked after the
        // purchase.
        val (user, activity) = open(50)
        clickText(activity.window.decorView, "Select all")
        clickText(activity.window.decorView, "Buy and download")
        waitFor { activity.isFinishing }
        return user to activity
    }

    @Test
    fun theSelectedChaptersAreBoughtAndSavedAndTheCallerGetsTheBook() {
        val (user, activity) = downloadAll()
        assertEquals(10, user.coin)
        // Only the two paid chapters are unlocked on the server; the free ones need no purchase.
        assertEquals(setOf(10203L, 10204L), user.unlockedChapters)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(102L, shadowOf(activity).resultIntent.getLongExtra("bookId", 0))
        // Chapter text is saved under filesDir at books/<book id>/<chapter id>.txt.
        val saved = File(app.filesDir, "books/102/10204.txt").readText()
        assertTrue(saved.startsWith("A crown that does not burn its bearer"))
        // All four chapters, free and paid, have a row with saveTime above zero.
        val rows = BPDatabase.getInstance().openHelper.readableDatabase.query("SELECT id FROM chapter WHERE saveTime > 0 ORDER BY id")
        assertEquals(4, rows.count)
    }

    @Test
    fun aDownloadedNovelIsListedAndItsSavedChaptersAreReadWithTheServerGone() {
        downloadAll()
        // With the server stopped, every text below must come from the database and the saved
        // files.
        server.stop()
        val novels = Robolectric.buildActivity(DownloadNovelActivity::class.java).setup().get()
        waitFor { novels.shownTexts().containsAll(listOf("Fantasy", "A market boy lifts a crown out of the royal furnace, and the city's lamps go dark.")) }
        clickText(novels.window.decorView, "Fantasy")
        val chapters = Robolectric.buildActivity(DownloadChapterActivity::class.java, shadowOf(novels).nextStartedActivity).setup().get()
        waitFor { chapters.shownTexts().contains("Chapter 4: The Price of Embers") }
        clickText(chapters.window.decorView, "Chapter 4: The Price of Embers")
        val reader = Robolectric.buildActivity(XReadActivity::class.java, shadowOf(chapters).nextStartedActivity).setup().get()
        val page = reader.findViewById<PageView>(R.id.read_pageview)
        // The reader counts as open once the page view is ready and its current bookmark holds the
        // saved chapter text.
        waitFor { page.isReady && page.pageLoader.currentBookmark.content!!.startsWith("A crown that does not burn its bearer") }
        reader.onBackPressed()
        // Back asks for confirmation first; only the confirm button finishes the reader.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { reader.isFinishing }
    }

    @Test
    fun aPurchaseBeyondTheBalanceTakesNoCoinsAndShowsTheCoinPackages() {
        val (user, activity) = open(30)
        clickText(activity.window.decorView, "Select all")
        // 30 coins cannot cover the 40 that the two paid chapters cost, so the screen shows the
        // top-up message and coin packages and no buy button.
        assertTrue(activity.shownTexts().containsAll(listOf("Not enough coins: top up", "100", "Rp.15.000", "550")))
        assertFalse(activity.shownTexts().contains("Buy and download"))
        assertEquals(30, user.coin)
        assertTrue(user.unlockedChapters.isEmpty())
        clickText(activity.window.decorView, "Rp.15.000")
        // The pay screen can start after a delay, so the wait peeks without taking the intent;
        // nextStartedActivity then takes it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // The package shown as Rp.15.000 is requested under sku id coin_100.
        assertEquals("coin_100", pay.getStringExtra("skuId"))
    }
}
