/*
 * Drives the account screens under Robolectric against a local ApiServer: balance and records, VIP
 * purchase, phone binding, settings, reading history and feedback. Each test starts with a fresh
 * database, no signed-in user and a new server, and both are stopped afterwards. Most tests sign
 * in through LoginViewModel, then build each activity either fresh or from the intent the previous
 * screen started. waitFor runs the main looper until server answers show in the screen's texts.
 * Server-side state is read and set through the returned ApiServer.User and the server's
 * AccountArea.
 */
package com.zenrivo.blackpearl.ui.account

import com.zenrivo.blackpearl.ui.shownTexts
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.facebook.AccessToken
import com.google.gson.JsonObject
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.CommentEntity
import com.zenrivo.blackpearl.ui.feedback.FeedbackActivity
import com.zenrivo.blackpearl.ui.history.HistoryActivity
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.ui.myaccount.MyAccountActivity
import com.zenrivo.blackpearl.ui.myaccount.RewardKoinActivity
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.phonenum.PhoneNumBindActivity
import com.zenrivo.blackpearl.ui.phonenum.PhoneNumShowActivity
import com.zenrivo.blackpearl.ui.phonenum.PhoneNumUnbindActivity
import com.zenrivo.blackpearl.ui.profile.NoticationRecordActivity
import com.zenrivo.blackpearl.ui.record.CostRecordActivity
import com.zenrivo.blackpearl.ui.record.RechargeRecordActivity
import com.zenrivo.blackpearl.ui.setting.SettingActivity
import com.zenrivo.blackpearl.ui.stardetail.StarDetailActivity
import com.zenrivo.blackpearl.ui.vip.VIPActivity
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.AccountArea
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        forgetDatabase()
        // Clears any signed-in user that an earlier test left in UserManager.
        UserManager.userInfo.value = null
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
        forgetDatabase()
    }

    @Test
    fun myAccountShowsTheBalanceOfTheLocalUserRowAndOpensTheRecords() {
        val user = signIn()
        user.coin = 120
        val activity = start(MyAccountActivity::class.java)
        waitFor { activity.texts().contains("120") }

        click(activity, "Reward coins")
        // nextStartedActivity removes the intent it returns, so each check sees only the screen
        // started by the click just before it.
        assertEquals(RewardKoinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun recordsPageUntilAShortPageAndANewUserHasNone() {
        val user = signIn()
        val empty = start(RechargeRecordActivity::class.java)
        // A new user has no recharge records, so the empty state shows.
        waitFor { empty.texts().contains("Nothing here yet") }

        repeat(12) { i -> user.addRecord("consume", record("Chapter ${i + 1}", "coin", 3)) }
        val activity = start(CostRecordActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rcv_content)
        // 10 on the first page, 2 on the second when the user scrolls down, and no footer asking for a third
        waitFor {
            // Scrolling to the last row inside the wait repeats the user's scroll each round,
            // because the second page can only be asked for once the first is shown.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 12
        }
        assertTrue(activity.texts().containsAll(listOf("Chapter 1", "-3")))
        // Gives a third-page request time to happen. The count staying at 12 shows that the short
        // page of 2 ended the paging.
        idle(500)
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun rewardCoinsNoticesAndStarsShowTheUsersRecords() {
        val user = signIn()
        user.addRecord("income", record("Daily check-in", "coin", 5))
        // Notices carry content and userName instead of a description and an amount, so they are
        // built directly rather than with record.
        user.addRecord("notice", JsonObject().apply { addProperty("content", "Nice review!"); addProperty("userName", "Ann") })
        user.addRecord("starIncome", record("Task done", "stars", 2))
        user.addRecord("starTransfer", record("Vote", "stars", 1))

        val coins = start(RewardKoinActivity::class.java)
        waitFor { coins.texts().containsAll(listOf("Daily check-in", "+5")) }
        val notices = start(NoticationRecordActivity::class.java)
        waitFor { notices.texts().containsAll(listOf("Nice review!", "Ann")) }
        val stars = start(StarDetailActivity::class.java)
        waitFor { stars.texts().contains("Task done") }
        // Transfer switches the star screen to the starTransfer records, where Vote appears.
        click(stars, "Transfer")
        waitFor { stars.texts().contains("Vote") }
    }

    @Test
    fun buyingVipIsUnpaidUntilThePaymentIsConfirmed() {
        val user = signIn()
        val controller = Robolectric.buildActivity(VIPActivity::class.java).setup()
        val activity = controller.get()
        waitFor { activity.texts().containsAll(listOf("VIP 1 month", "Rp.29.000", "Rp.39.000", "Not a VIP yet")) }

        click(activity, "Become VIP")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val payIntent = shadowOf(activity).nextStartedActivity
        assertEquals(PayActivity::class.java.name, payIntent.component!!.className)
        // The billing client is made to report the next purchase as paid, so PayActivity finishes
        // by itself.
        BillingClient.setNextPurchasePaid(true)
        val pay = Robolectric.buildActivity(PayActivity::class.java, payIntent).setup().get()
        waitFor { pay.isFinishing }
        // A paid purchase alone does not make the user a VIP; vip stays 0 until the server
        // confirms the order.
        assertEquals(0, user.vip)

        // The order number is read from the intent that opened the pay screen.
        assertTrue(server.confirmPayment(payIntent.getStringExtra("orderSn")))
        // The test relies on the pause and resume to have the VIP screen load its state again and
        // show the expiry.
        controller.pause().resume()
        waitFor { activity.texts().any { it.startsWith("VIP until ") } }
        assertEquals(1, user.vip)

        click(activity, "VIP records")
        val records = start(RechargeRecordActivity::class.java, shadowOf(activity).nextStartedActivity)
        waitFor { records.texts().containsAll(listOf("VIP records", "VIP 1 month")) }
    }

    @Test
    fun aPhoneIsBoundWithTheCodeFromTheSmsAndUnboundWithAnother() {
        val user = signIn()
        val settings = start(SettingActivity::class.java)
        click(settings, "Bind phone number")
        val bind = start(PhoneNumBindActivity::class.java, shadowOf(settings).nextStartedActivity)
        type(bind, R.id.ed_phone, "08123456789")
        click(bind, "Get code")
        waitFor { bind.texts().any { it.startsWith("Send again in") } }
        // Reads the code the server generated for this number, as an SMS would bring it.
        val code = server.area(AccountArea::class.java).smsCode("08123456789")

        // Types a code that is surely wrong: 1111 when the real one is 0000, else 0000.
        type(bind, R.id.ed_phone_num, if (code == "0000") "1111" else "0000")
        bind.findViewById<View>(R.id.btn_bind_phone_num).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "wrong code" }
        assertNull(user.phone)

        // the wrong code spent the code; a new one comes by SMS
        bind.findViewById<View>(R.id.btn_next).performClick()
        waitFor { server.area(AccountArea::class.java).smsCode("08123456789") != null }
        type(bind, R.id.ed_phone_num, server.area(AccountArea::class.java).smsCode("08123456789"))
        bind.findViewById<View>(R.id.btn_bind_phone_num).performClick()
        waitFor { bind.isFinishing }
        assertEquals("08123456789", user.phone)
        val show = start(PhoneNumShowActivity::class.java, shadowOf(bind).nextStartedActivity)
        waitFor { show.texts().contains("08123456789") }

        click(show, "Unbind")
        val unbind = start(PhoneNumUnbindActivity::class.java, shadowOf(show).nextStartedActivity)
        click(unbind, "Get code")
        waitFor { server.area(AccountArea::class.java).smsCode("08123456789") != null }
        type(unbind, R.id.ed_code, server.area(AccountArea::class.java).smsCode("08123456789"))
        unbind.findViewById<View>(R.id.btn_unbind).performClick()
        waitFor { unbind.isFinishing }
        assertNull(user.phone)
    }

    @Test
    fun settingsTurnAutoBuyOffAndLogOut() {
        val visitor = start(SettingActivity::class.java)
        // Without a signed-in user, neither the auto-buy row nor the log-out button is shown.
        assertFalse(visitor.findViewById<View>(R.id.view_auto_buy).isShown)
        assertFalse(visitor.findViewById<View>(R.id.tv_exit).isShown)

        val user = signIn()
        // Auto-buy is switched on at the server before the screen opens, so the screen starts with
        // it on and the click turns it off.
        server.area(AccountArea::class.java).setAutoBuy(user, true)
        val activity = start(SettingActivity::class.java)
        click(activity, "Auto-buy next chapters")
        // confirm clicks tv_confirm in the latest dialog, so the change is only sent after the
        // user agrees.
        confirm()
        waitFor { !server.area(AccountArea::class.java).autoBuy(user) }

        // Kept before logging out, to check afterwards that the server no longer accepts it.
        val token = TokenManager.getToken(app)
        click(activity, "Log out")
        confirm()
        waitFor { UserManager.userInfo.value == null }
        assertNull(TokenManager.getToken(app))
        assertFalse(activity.findViewById<View>(R.id.tv_exit).isShown)
        // Calls the server directly with plain OkHttp and the old token in X-Token. A 401 shows
        // that logging out ended the session on the server too, not just on the device.
        val call = Request.Builder().url(UserManager.getBaseUrl() + "/user/getUserInfo").header("X-Token", token!!)
            .post(okhttp3.RequestBody.create(null, "{}")).build()
        assertEquals(401, OkHttpClient().newCall(call).execute().code())
    }

    @Test
    fun historyRemovesOneBookAndClearsAll() {
        val dao = BPDatabase.getInstance().commentDao
        // Room refuses writes on the main thread, so the rows are inserted on a new thread and the
        // test joins it.
        Thread {
            BPDatabase.getInstance().runInTransaction {
                listOf(7L, 8L, 9L).forEach { id -> dao.insert(CommentEntity().apply { bookId = id; isGuest = true; readTime = id }) }
            }
        }.apply { start() }.join()
        val activity = start(HistoryActivity::class.java)
        waitFor { activity.texts().containsAll(listOf("Book #7", "Book #8", "Book #9")) }

        click(activity, "Book #8")
        // Clicking a row opens a dialog, so the option is searched in the dialog's own window, not
        // the activity's.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Remove from history")
        waitFor { !activity.texts().contains("Book #8") }
        click(activity, "Clear")
        confirm()
        waitFor { activity.texts().none { it.startsWith("Book #") } }
    }

    @Test
    fun feedbackOpensTheMailAndThePages() {
        val activity = start(FeedbackActivity::class.java)
        click(activity, "support@novelaku.example")
        assertEquals("mailto:support@novelaku.example", shadowOf(activity).nextStartedActivity.dataString)
        click(activity, "Instagram")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    /**
     * Signs in with a fixed Facebook user. The server keys that user as facebook:fb-8, which is
     * how the test gets the same user's server record.
     */
    private fun signIn(): ApiServer.User {
        LoginViewModel().loginByFacebook(AccessToken("fb-token-8", "fb-8"))
        waitFor { UserManager.userInfo.value != null }
        return server.user("facebook:fb-8")
    }

    private fun record(description: String, amountKey: String, amount: Int) = JsonObject().apply {
        addProperty("description", description)
        addProperty(amountKey, amount)
    }

    /**
     * Uses a plain intent for the type unless a started one is passed, and takes the activity
     * through setup to resumed.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.texts() = shownTexts()

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    private fun click(root: View, text: String) {
        idle(0)
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // the first shown match is the one used.
        val view = found.first { it.isShown }
        // a row's click is on the row, not on its text
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() || it.isClickable }.performClick()
        idle(0)
    }

    private fun type(activity: Activity, id: Int, text: String?) {
        activity.findViewById<EditText>(id).setText(text)
    }

    private fun confirm() {
        idle(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    }

    /**
     * Runs the main looper at least once, then in 10 ms steps until millis have passed, so idle(0)
     * runs it exactly once.
     */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Checks the condition again after 10 s, so a timeout fails the test rather than returning
     * quietly.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) idle(20)
        assertTrue(condition())
    }

    /**
     * Closes the database singleton and clears INSTANCE, so the next getInstance opens a new one.
     */
    private fun forgetDatabase() {
        val field = BPDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as BPDatabase?)?.close()
        field.set(null, null)
    }
}
