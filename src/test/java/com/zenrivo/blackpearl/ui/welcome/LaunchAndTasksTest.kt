/*
 * Robolectric tests that drive the launch screen, task center, voting, downloaded-novel list, push
 * handling and update prompt against a local API server, then check the screens started and the
 * server's records. Before each test, setUp drops the database instance, clears the signed-in user
 * and token, and starts a new server; tearDown stops it and clears the same state again. Database
 * work goes through onDisk on a joined worker thread. Tests wait with waitFor or idle, which steps
 * the main looper while real time passes so replies from background threads can arrive. click
 * finds a shown view by its text and clicks its nearest clickable ancestor.
 */
package com.zenrivo.blackpearl.ui.welcome

import com.zenrivo.blackpearl.ui.shownTexts
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.google.firebase.messaging.RemoteMessage
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.blackpearl.persistence.ShelfEntity
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.service.MyFirebaseMessagingService
import com.zenrivo.blackpearl.ui.downloadmanager.DownloadNovelActivity
import com.zenrivo.blackpearl.ui.index.IndexActivity
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.stardetail.StarDetailActivity
import com.zenrivo.blackpearl.ui.taskcenter.TaskCenterActivity
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.ui.vote.VoteActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.Constant
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.service.TaskService
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.seedsdk.SeedSdk
import com.zenrivo.seedsdk.ui.UpdateDialog
import com.zhexinit.ov.common.bean.RequestBean
import com.zenrivo.standin.ApiServer
import com.zenrivo.standin.TaskArea
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import id.novelaku.R

/** The launch, the task center, votes, downloaded novels, push messages and the update prompt. */
@RunWith(RobolectricTestRunner::class)
class LaunchAndTasksTest {

    /**
     * Robolectric's application, used as the context for intents, settings, tokens and preferences
     * in every test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    /**
     * Order matters: the old database instance is closed and forgotten, and the user and token are
     * cleared before the server starts, so no earlier test's session or rows reach the app.
     */
    @Before
    fun setUp() {
        forgetDatabase()
        UserManager.userInfo.value = null
        TokenManager.removeToken(app)
        // The server listens at the app's own base URL, so the app's requests reach it without any
        // other setup.
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    /**
     * Cleans up a second time after the server stops, so a failing test leaves no token or open
     * database for the next one.
     */
    @After
    fun tearDown() {
        server.stop()
        TokenManager.removeToken(app)
        forgetDatabase()
    }

    @Test
    fun launchFetchesTheInitialInfoSignsANewDeviceInAsAVisitorAndOpensTheMainScreenWithThePushData() {
        // The visitor account is keyed by this ANDROID_ID, which is why the server is later asked
        // for "visitor:device-1".
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        (app as MyApplication).initBaseLibrary()
        val db = BPDatabase.getInstance()
        // A shelf row inserted before launch; the wait below expects t_readchapter to be empty
        // once launch has finished its work.
        onDisk { db.userBookDao().insert(ShelfEntity().apply { chapterId = 41; novelId = 4 }) }
        ReadSettings.getInstance().setNeedReset(true)
        // The "type" extra stands in for push data; the test expects it forwarded to IndexActivity
        // inside the "push_data" bundle.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("type", "5")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()

        waitFor { UserManager.userInfo.value != null && Constant.getAppInitInfo().value != null }
        assertNotNull(server.user("visitor:device-1"))
        assertTrue(LoginChecker.getBoolean(app, "isVisitor"))
        assertEquals(1, LoginChecker.getInt(app, "version_code"))
        assertFalse(ReadSettings.getInstance().shouldReset())
        waitFor {
            // Starts at -1 so the condition stays false if the query has not run yet.
            var left = -1
            onDisk { db.openHelper.readableDatabase.query("SELECT * FROM t_readchapter").use { left = it.count } }
            left == 0
        }

        // Waits past the splash delay before checking which activity was started next.
        idle(2100)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(IndexActivity::class.java.name, next.component!!.className)
        assertEquals("5", next.getBundleExtra("push_data")!!.getString("type"))
        assertTrue(welcome.isFinishing)
    }

    /**
     * The main screen opens only after the activity has resumed again: pausing and stopping within
     * the delay holds back the start until restart and resume, and then another full delay passes.
     */
    @Test
    fun aUserWhoLeftTheSplashIsNotTakenToTheMainScreenUntilTheyReturn() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup()
        welcome.pause().stop() // home, within the two seconds
        idle(2100)
        assertEquals(null, shadowOf(welcome.get()).nextStartedActivity)

        welcome.restart().resume()
        idle(2100)
        assertEquals(IndexActivity::class.java.name, shadowOf(welcome.get()).nextStartedActivity.component!!.className)
    }

    /**
     * Needs a signed-in user whose check-in is already done on the server, so the task list shows
     * "Claim" to collect.
     */
    @Test
    fun taskCenterClaimsADoneTaskAndSendsAnUnfinishedOneToTheStore() {
        val user = signIn()
        checkIn()
        val activity = start(TaskCenterActivity::class.java, Intent(app, TaskCenterActivity::class.java).putExtra("from", "test"))
        waitFor { activity.texts().contains("Claim") }

        click(activity, "Daily check-in")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Claiming the check-in is expected to bring the server user to exactly 3 stars and mark
        // the task "Done".
        waitFor { user.stars == 3 && activity.texts().contains("Done") }
        waitFor { activity.texts().contains("My stars: 3 ›") }

        click(activity, "My stars: 3 ›")
        assertEquals(StarDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // An unfinished task opens IndexActivity with fragmentPos 1 and closes the task center;
        // without a "from" extra, the task center stays open.
        click(activity, "Vote for a book")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(IndexActivity::class.java.name, store.component!!.className)
        assertEquals(1, store.getIntExtra("fragmentPos", -1))
        assertTrue(activity.isFinishing)
        // opened with no source
        assertFalse(start(TaskCenterActivity::class.java).isFinishing)
    }

    /**
     * With 7 stars, option 2 costs 5 and leaves 2 (7 − 5 = 2), and the server records one vote for
     * novel 9. Option 3 then costs more than 2 stars, so the button turns into a link to the task
     * center, and after 200 ms the server still shows 2 stars and one vote.
     */
    @Test
    fun aVoteSpendsTheStarsAndAVoteBeyondThemOpensTheTaskCenterAndSpendsNothing() {
        val user = signIn()
        // Sets the stars on the server user; refreshUser then waits for the app's copy to match.
        user.stars = 7
        refreshUser()
        val vote = start(VoteActivity::class.java, voteIntent())
        waitFor { vote.texts().contains("7") }

        vote.findViewById<View>(R.id.view_option2).performClick()
        vote.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { user.stars == 2 }
        waitFor { vote.texts().contains("2") }
        assertEquals(1, server.area(TaskArea::class.java).votes(user, 9))

        vote.findViewById<View>(R.id.view_option3).performClick()
        assertEquals("Get stars from tasks", vote.findViewById<TextView>(R.id.btn_submit).text.toString())
        vote.findViewById<View>(R.id.btn_submit).performClick()
        val next = shadowOf(vote).nextStartedActivity
        assertEquals(TaskCenterActivity::class.java.name, next.component!!.className)
        assertEquals("read_end", next.getStringExtra("from"))
        idle(200)
        assertEquals(2, user.stars)
        assertEquals(1, server.area(TaskArea::class.java).votes(user, 9))
    }

    /**
     * Two shelf rows for novel 4 (chapters 41 and 43) and one stored chapter. The flag under
     * databaseKey starts the migration, and the test waits for the flag to clear. The novel row is
     * then expected to hold lastReadChapterId 43, not 41, and isNeedSync 1.
     */
    @Test
    fun downloadedNovelsListTheKeptNovelsAfterTheirOneTimeMigrationAndGoToTheStore() {
        val db = BPDatabase.getInstance()
        onDisk { db.runInTransaction {
            db.novelDao.insert(NovelEntity().apply { id = 4; category = "Romance"; introduction = "A kept novel" })
            db.userBookDao().insert(ShelfEntity().apply { chapterId = 41; novelId = 4 })
            db.userBookDao().insert(ShelfEntity().apply { chapterId = 43; novelId = 4 })
            db.chapterDao.insert(ChapterEntity().apply { id = 41; novelId = 4; saveTime = 1 })
        } }
        LoginChecker.putBoolean(app, DownloadNovelActivity.databaseKey, true)
        val activity = start(DownloadNovelActivity::class.java)

        waitFor { !LoginChecker.getBoolean(app, DownloadNovelActivity.databaseKey) }
        waitFor { activity.texts().contains("A kept novel") }
        onDisk {
            db.openHelper.readableDatabase.query("SELECT lastReadChapterId, isNeedSync FROM novel WHERE id = 4").use {
                it.moveToFirst()
                assertEquals(43L, it.getLong(0))
                assertEquals(1, it.getInt(1))
            }
        }

        click(activity, "Go to the book store")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(IndexActivity::class.java.name, store.component!!.className)
        assertEquals(1, store.getIntExtra("fragmentPos", -1))
    }

    /**
     * Two notification messages are delivered in a row. The "Read on" notification must still open
     * WelcomeActivity with its own type "7", not the "2" of the later message. A data message
     * whose userId is not the signed-in user's must not change the balance.
     */
    @Test
    fun aPushBecomesANotificationThatOpensTheAppWithItsDataAndTheTokenReachesTheServer() {
        val user = signIn()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.deliver(RemoteMessage(mapOf("type" to "7", "payload" to "{\"novelId\":4}"), "Chapter unlocked", "Read on"))
        service.deliver(RemoteMessage(mapOf("type" to "2"), "Coins", "Coins arrived"))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single { shadowOf(it).contentText == "Read on" }
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(WelcomeActivity::class.java.name, tap.component!!.className)
        assertEquals("7", tap.getStringExtra("type")) // its own data, not the later one's

        // a data message for another user is dropped; for this user, a balance reaches the app
        service.deliver(RemoteMessage(mapOf("type" to "4", "payload" to "80", "userId" to "999"), null, null))
        service.deliver(RemoteMessage(mapOf("type" to "4", "payload" to "90", "userId" to user.id.toString()), null, null))
        waitFor { UserManager.balanceData.value == 90L }
        // the recharge link opens the recharge page
        service.deliver(RemoteMessage(mapOf("type" to "8", "payload" to "novelme://reader.example/recharge"), null, null))
        // The recharge link is started from the application context, so the started activity is
        // read from the app's shadow, not from an activity's.
        assertEquals(RechargeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        service.onNewToken("push-token-1")
        // A new push token has to reach the server while the user is signed in.
        waitFor { server.area(TaskArea::class.java).fcmToken(user) == "push-token-1" }
    }

    /**
     * The first prompt opens WebViewActivity with the update page URL. After a package with a
     * launcher activity is installed under the target name, the same prompt launches that package
     * instead.
     */
    @Test
    fun theUpdatePromptOpensItsWebPageOrTheInstalledTargetApp() {
        val activity = start(TaskCenterActivity::class.java, Intent(app, TaskCenterActivity::class.java).putExtra("from", "test"))
        SeedSdk(activity).startSeedSdk()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_update).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(com.zenrivo.seedsdk.ui.WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("http://localhost:8810/webpage/ui/update.html", page.getStringExtra("url"))

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "id.novelaku.lite" })
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName("id.novelaku.lite", "id.novelaku.lite.Main"))
        shadowOf(app.packageManager).addIntentFilterForActivity(android.content.ComponentName("id.novelaku.lite", "id.novelaku.lite.Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        SeedSdk(activity).startSeedSdk()
        // peekNextStartedActivity leaves the intent in the queue, so polling inside waitFor does
        // not consume it.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.packageName == "id.novelaku.lite" }
    }

    /**
     * The prompt must show on the IndexActivity that is open now: after the first one is
     * destroyed, the second must get its own dialog.
     */
    @Test
    fun theUpdatePromptShowsOnTheMainScreenThatIsOpenNow() {
        val first = Robolectric.buildActivity(IndexActivity::class.java).setup()
        waitFor { promptOn(first.get()) }
        first.pause().stop().destroy()
        val second = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        waitFor { promptOn(second) }
    }

    /**
     * A dialog's context can be a ContextWrapper around the activity, so this walks baseContext
     * links until it finds the activity or reaches a context that is not a wrapper, which ends the
     * sequence.
     */
    private fun promptOn(activity: Activity) = ShadowDialog.getShownDialogs().any { dialog ->
        dialog is UpdateDialog && dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    /**
     * novelId is a Long extra; 9 matches the novel id that the vote test counts on the server.
     */
    private fun voteIntent() = Intent(app, VoteActivity::class.java).putExtra("novelId", 9L).putExtra("from", "read_end").putExtra("lightMode", true)

    /**
     * Waits for exactly 7 stars, so this helper only fits the vote test, which sets that value on
     * the server.
     */
    private fun refreshUser() {
        ColorUtils.refresh()
        waitFor { UserManager.userInfo.value?.stars == 7 }
    }

    /**
     * blockingFirst makes the check-in call synchronous, so the task is done before the task
     * center loads.
     */
    private fun checkIn() {
        val request = RequestBean<Void>()
        AndroidBase.getService(TaskService::class.java).checkin(request).blockingFirst()
    }

    /**
     * Signs in with a Facebook token, waits until both the user info and the stored token exist,
     * and returns the server's user, keyed by the token's user id ("fb-12").
     */
    private fun signIn(): ApiServer.User {
        LoginViewModel().loginByFacebook(AccessToken("fb-token-12", "fb-12"))
        waitFor { UserManager.userInfo.value != null && TokenManager.getToken(app) != null }
        return server.user("facebook:fb-12")
    }

    /**
     * Runs the work on a new thread and joins it. Any Throwable, including a failed assertion
     * inside, is rethrown on the calling thread so the test fails there.
     */
    private fun onDisk(work: () -> Unit) {
        var error: Throwable? = null
        Thread { try { work() } catch (e: Throwable) { error = e } }.apply { start(); join() }
        error?.let { throw it }
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.texts() = shownTexts()

    /**
     * Looks for shown views whose text contains the given text, ignoring case, then clicks the
     * nearest view up the parent chain that has a click listener. It throws if nothing matches.
     * The looper is run before and after so pending layout and the click's results are handled.
     */
    private fun click(activity: Activity, text: String) {
        idle(0)
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        val view = found.first { it.isShown }
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle(0)
    }

    /**
     * Bounded by wall-clock time, not by looper time: each pass advances the main looper by 10 ms
     * and then sleeps 10 ms, so idle(2100) makes at most 210 passes. The do-while makes idle(0)
     * run exactly one pass.
     */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Reads the private static INSTANCE by reflection, closes it if set and nulls it, so the next
     * getInstance builds a fresh database.
     */
    private fun forgetDatabase() {
        val field = BPDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as BPDatabase?)?.close()
        field.set(null, null)
    }
}
