/*
 * Each test signs in the Facebook user "gift-fan" through the shared signIn, sets that user's
 * coins on the server record and waits for UserManager's copy to match. It then opens
 * NovelGiftDetailActivity for novel 101, chapter 10109, or RewardActivity. Gifts are read straight
 * from the server's RewardArea list and orders from server.orders(), so the assertions check what
 * the server recorded and not only what the screen shows. Gifts paid with money go through
 * PayActivity and appear in the gift list only once confirmPayment succeeds.
 */
package com.zenrivo.blackpearl.ui.novelgift

import android.app.Activity
import android.content.Intent
import com.zenrivo.blackpearl.ui.clickText
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.rewarddetail.RewardActivity
import com.zenrivo.blackpearl.ui.shownTexts
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import com.zenrivo.standin.RewardArea
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The gift sheet (coins or money) and the reward boards, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovelGiftTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // The user is cleared here, so the board test starts signed out until it calls user().
        UserManager.userInfo.value = null
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Signs in, writes the coins and the name onto the server record, then calls
     * ColorUtils.refresh() and waits until UserManager's user shows the same coin count.
     */
    private fun user(coins: Int): ApiServer.User {
        signIn("gift-fan")
        val user = server.user("facebook:gift-fan").apply { coin = coins; name = "Gift Fan" }
        ColorUtils.refresh()
        waitFor { UserManager.userInfo.value?.coin == coins }
        return user
    }

    private fun openSheet() = openSheetController().get()

    private fun openSheetController(): ActivityController<NovelGiftDetailActivity> {
        val intent = NovelGiftDetailActivity.createIntentWithChapter(app, 101, 10109, "test", true)
        val sheet = Robolectric.buildActivity(NovelGiftDetailActivity::class.java, intent).setup()
        // "Crown" being shown means the gift list has loaded.
        waitFor { sheet.get().shownTexts().contains("Crown") }
        return sheet
    }

    /**
     * This is the server's live list: tests add to it directly and read back what the app sent.
     */
    private fun gifts() = server.area(RewardArea::class.java).gifts

    @Test
    fun aGiftForCoinsTakesTheCoinsAndGoesOnTheBoards() {
        val user = user(120)
        val sheet = openSheet()
        clickText(sheet.window.decorView, "Cake")
        // Choosing Cake shows its price, 100 coins, and a Send button.
        assertTrue(sheet.shownTexts().containsAll(listOf("100 coins", "Send")))
        clickText(sheet.window.decorView, "Send")
        waitFor { sheet.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        // The balance goes from 120 to 20 because 120 - 100 = 20, the user gains 2 stars, and one
        // gift is recorded for novel 101, chapter 10109, worth 100 coins.
        assertEquals(20, user.coin)
        assertEquals(2, user.stars)
        assertEquals(listOf(101L, 10109L, 100L), gifts().flatMap { listOf(it.novelId, it.chapterId, it.coins.toLong()) })
        // The consume record names the gift and the book.
        assertEquals("Gift Cake to The Lighthouse Keeper's Daughter", user.records["consume"]!!.single().get("description").asString)
    }

    @Test
    fun aGiftBeyondTheBalanceTakesNoCoinsAndOpensRecharge() {
        val user = user(60)
        val controller = openSheetController()
        val sheet = controller.get()
        clickText(sheet.window.decorView, "Cake")
        // A balance of 60 is below Cake's 100, so the sheet offers Top up.
        assertTrue(sheet.shownTexts().contains("Top up"))
        clickText(sheet.window.decorView, "Top up")
        val recharge = shadowOf(sheet).nextStartedActivity
        assertEquals(RechargeActivity::class.java.name, recharge.component!!.className)
        assertEquals(4, recharge.getIntExtra("payLocation", 0))
        // Starting a top-up takes no coins and records no gift.
        assertEquals(60, user.coin)
        assertTrue(gifts().isEmpty())

        // back from each top-up, the sheet shows the new balance
        listOf(80, 200).forEachIndexed { i, coins ->
            if (i > 0) clickText(sheet.window.decorView, "Top up")
            // Pausing and stopping, then restarting and resuming, acts like coming back from
            // recharge. At 80 coins, still below 100, Top up stays and is tapped again; at 200 the
            // sheet offers Send.
            controller.pause().stop()
            user.coin = coins
            controller.restart().resume()
            waitFor { sheet.shownTexts().contains("$coins") }
        }
        assertTrue(sheet.shownTexts().contains("Send"))
    }

    @Test
    fun aGiftForMoneyIsPaidOnThePaymentScreenAndGivenOnceConfirmed() {
        user(0)
        val sheet = openSheet()
        // the first gift costs more than the balance: the sheet starts in money mode
        clickText(sheet.window.decorView, "Lamp")
        // GoPay (from Rp 1.000) and Google Play (from Rp 5.000) take Rp 5.000, OVO (from Rp 10.000) does not
        assertTrue(sheet.shownTexts().containsAll(listOf("GoPay", "Google Play")))
        assertTrue(!sheet.shownTexts().contains("OVO"))
        clickText(sheet.window.decorView, "Google Play")
        clickText(sheet.window.decorView, "GoPay")
        clickText(sheet.window.decorView, "Send")
        // The order is created asynchronously before PayActivity starts, so the test waits for the
        // start.
        waitFor { shadowOf(sheet).peekNextStartedActivity() != null }
        val pay = shadowOf(sheet).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("gift", pay.getStringExtra("tag"))
        val orderSn = pay.getStringExtra("orderSn")!!
        // Opening the payment screen puts the server order into "pending", and the gift list stays
        // empty until payment is confirmed.
        Robolectric.buildActivity(PayActivity::class.java, pay).setup()
        waitFor { server.orders()[orderSn]!!.status == "pending" }
        assertTrue(gifts().isEmpty())
        assertTrue(server.confirmPayment(orderSn))
        // The confirmed gift is recorded at 5000, the Rp 5.000 price.
        assertEquals(5000, gifts().single().coins)
    }

    @Test
    fun theBoardsListWhoGaveMostAndRewardAsksSignedOutUsersToSignIn() {
        val ann = ApiServer.User().apply { id = 90; name = "Ann" }
        val bob = ApiServer.User().apply { id = 91; name = "Bob" }
        fun give(user: ApiServer.User, novelId: Long, chapterId: Long, coins: Int) =
            gifts().add(RewardArea.Gift().apply { this.user = user; this.novelId = novelId; this.chapterId = chapterId; this.coins = coins })
        // Ann gives 50 to chapter 10101 and 100 to book 102; Bob gives 100 to chapter 10102. The
        // chapter board shows Ann alone, the Novel board shows Bob (100) ahead of Ann (50), and
        // All time shows Ann (150) ahead of Bob (100).
        give(ann, 101, 10101, 50)
        give(bob, 101, 10102, 100)
        give(ann, 102, 10201, 100)
        val intent = Intent(app, RewardActivity::class.java).putExtra("bookId", 101L).putExtra("chapterId", 10101L)
        val boards = Robolectric.buildActivity(RewardActivity::class.java, intent).setup().get()
        waitFor { boards.shownTexts().contains("1. Ann") }
        assertTrue(!boards.shownTexts().contains("2. Bob"))
        clickText(boards.window.decorView, "Novel")
        waitFor { boards.shownTexts().containsAll(listOf("1. Bob", "2. Ann", "50 coins")) }
        clickText(boards.window.decorView, "All time")
        waitFor { boards.shownTexts().containsAll(listOf("1. Ann", "150 coins", "2. Bob")) }

        clickText(boards.window.decorView, "Send a gift")
        // The user is still signed out, so Send a gift starts the login dialog.
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(boards).nextStartedActivity.component!!.className)
        user(0)
        // another book's boards opened on top leave this screen's book and chapter
        Robolectric.buildActivity(RewardActivity::class.java, Intent(app, RewardActivity::class.java).putExtra("bookId", 102L).putExtra("chapterId", 10201L)).setup()
        clickText(boards.window.decorView, "Send a gift")
        val gift = shadowOf(boards).nextStartedActivityForResult
        assertEquals(NovelGiftDetailActivity::class.java.name, gift.intent.component!!.className)
        assertEquals(102, gift.requestCode)
        // The gift sheet gets book 101 and chapter 10101 from this screen's own intent.
        assertEquals(10101L, gift.intent.getLongExtra("chapterId", 0))
        assertEquals(101L, gift.intent.getLongExtra("novelId", 0))
    }
}
