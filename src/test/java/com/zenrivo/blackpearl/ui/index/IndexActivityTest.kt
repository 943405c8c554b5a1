/*
 * Drives IndexActivity under Robolectric against a local ApiServer listening at UserManager's base
 * URL, checking its tabs, shelf, store, profile, check-in card, app links and push messages. Each
 * test signs in through LoginViewModel, as a visitor or a Facebook user, and then calls start(),
 * which keeps the controller that push() and link() later use to deliver new intents. Tests change
 * server-side state by mutating the ApiServer.User that signIn returns, and see the effect once
 * the app fetches again. Started activities come one at a time from the application's shadow queue
 * through next(), so tests drain the launch's starts before asserting the start caused by an
 * action. setUp and tearDown drop the BPDatabase singleton and the signed-in user, so no state
 * carries over from one test to the next.
 */
package com.zenrivo.blackpearl.ui.index

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenrivo.blackpearl.ui.bookshelf.AppInfoActivity
import com.zenrivo.blackpearl.ui.bookshelf.BookShelfFragment
import com.zenrivo.blackpearl.ui.bookstore.BookStoreFragment
import com.zenrivo.blackpearl.ui.profile.ProfileFragment
import com.facebook.AccessToken
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.RemoteMessage
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.service.MyFirebaseMessagingService
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.login.LoginActivity
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.ui.myaccount.MyAccountActivity
import com.zenrivo.blackpearl.ui.popupdialog.PopupDialog
import com.zenrivo.blackpearl.ui.read.XReadActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.recommend.RecommendActivity
import com.zenrivo.blackpearl.ui.taskcenter.TaskCenterActivity
import com.zenrivo.blackpearl.ui.vip.VIPActivity
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.Constant
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import id.novelaku.R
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.zenrivo.seedsdk.ui.UpdateDialog

@RunWith(RobolectricTestRunner::class)
class IndexActivityTest {

    /**
     * Every activity started from this application is recorded by its shadow, and next() reads
     * that record.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server is started for each test and stopped in tearDown; its per-user records are what
     * the tests mutate and check.
     */
    private lateinit var server: ApiServer
    /**
     * Set only by start(), so push() and link() work only after a test has called start().
     */
    private lateinit var controller: ActivityController<IndexActivity>

    @Before
    fun setUp() {
        // Closes and clears any database instance left over from an earlier test before the app's
        // library initializes again.
        forgetDatabase()
        // With no user set, signIn's wait can only pass once this test's own login has completed.
        UserManager.userInfo.value = null
        // signIn looks the visitor account up as "visitor:test-device", so this id and that key
        // must agree.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        (app as MyApplication).initBaseLibrary()
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
        forgetDatabase()
    }

    @Test
    fun aVisitorLandsOnTheStoreAndTheTaskTabAsksToSignIn() {
        signIn(visitor = true)
        val index = start()
        // Before any tab is tapped, a visitor's index shows pager page 1, the same page that
        // tapping "Store" selects in the next test.
        assertEquals(1, pager(index).currentItem)
        // Drains the starts made during launch, so the next assertion sees only what the tab tap
        // started.
        next()
        click(index.findViewById(R.id.view_bottom_container), "Rank")
        // As a visitor, tapping the tab labelled Rank starts the login dialog and leaves the pager
        // where it was.
        assertEquals(LoginDialogActivity::class.java.name, next()?.component?.className)
        assertEquals(1, pager(index).currentItem)
        // the profile tab: a visitor is asked to sign in
        click(index.findViewById(R.id.view_bottom_container), "Me")
        // The Me tab opens without a prompt; the prompt only comes from the profile's own Sign in
        // button, which starts the full-screen LoginActivity and not the dialog.
        assertEquals(3, pager(index).currentItem)
        click(tab<ProfileFragment>(index), "Sign in")
        assertEquals(LoginActivity::class.java.name, next()?.component?.className)
    }

    @Test
    fun tabsShowTheirServerDialogsOnceAndTheRankTabItsBoards() {
        signIn()
        val index = start()
        // Drains the launch's starts so the PopupDialog checks below see only what the tab
        // switches started.
        next()
        val bar = index.findViewById<View>(R.id.view_bottom_container)
        // the rank tab's dialog waits: the task tab's dot shows
        waitFor { bar.findViewById<View>(R.id.img_red_dot_task).visibility == View.VISIBLE }
        click(bar, "Store")
        assertEquals(1, pager(index).currentItem)
        // Coming back to the store tab starts its server dialog.
        val home = next()!!
        assertEquals(PopupDialog::class.java.name, home.component!!.className)
        click(bar, "Rank")
        assertEquals(2, pager(index).currentItem)
        // The first visit to Rank starts that tab's dialog.
        assertEquals(PopupDialog::class.java.name, next()!!.component!!.className)
        click(bar, "Store")
        // A second visit to the store starts nothing, so its dialog is not shown again.
        assertNull(next())
        // the rank tab: one tab per board, the first board's novels
        waitFor { texts(index).containsAll(listOf("Popular", "New", "The Clockwork Orchard")) }
    }

    @Test
    fun theShelfListsTheUsersBooksOpensOneAndRemovesMarkedBooks() {
        val user = signIn()
        // These ids go on the server's shelf before launch, so the first shelf load already lists
        // both books.
        user.shelf.addAll(listOf(101L, 103L))
        val index = start()
        val shelf = tab<BookShelfFragment>(index)
        waitFor { texts(shelf).containsAll(listOf("The Lighthouse Keeper's Daughter", "Rain over Jakarta")) }
        // Drains the launch's starts so the reader started by the tap is the next intent.
        next()
        click(shelf, "Rain over Jakarta")
        val read = next()!!
        assertEquals(XReadActivity::class.java.name, read.component!!.className)
        // The reader receives the tapped book's id, 103, under the "bookId" extra.
        assertEquals(103L, read.getLongExtra("bookId", 0))
        // findViewById returns the first tv_title in the shelf, and a long press on it starts
        // AppInfoActivity.
        shelf.findViewById<View>(R.id.tv_title).performLongClick()
        assertEquals(AppInfoActivity::class.java.name, next()?.component?.className)

        // In edit mode a tap marks a book instead of opening it, and the button label counts the
        // marks, so one mark reads "Remove (1)".
        click(shelf, "Edit")
        click(shelf, "Rain over Jakarta")
        click(shelf, "Remove (1)")
        // Removal has to reach both the server shelf, which keeps only 101, and the list on
        // screen.
        waitFor { user.shelf == setOf(101L) && !texts(shelf).contains("Rain over Jakarta") }
        // None of the edit-mode taps started an activity.
        assertNull(next())
        // an empty shelf shows the recommendations
        // an open detail page follows the shelf, and the shelf the detail page
        val page = Robolectric.buildActivity(BookDetailActivity::class.java, Intent(app, BookDetailActivity::class.java).putExtra("bookId", 101L)).setup()
        // The detail page for book 101 stays open next to the shelf, so each of the two screens
        // has to follow changes made on the other.
        val detail = page.get()
        waitFor { texts(detail).contains("On the shelf") }
        click(shelf, "Edit")
        click(shelf, "The Lighthouse Keeper's Daughter")
        click(shelf, "Remove (1)")
        // Once the last book is removed, the shelf shows the empty-shelf text together with
        // recommendations, and Rain over Jakarta is among them.
        waitFor { texts(shelf).containsAll(listOf("Your shelf is empty. You may like", "Rain over Jakarta")) }
        waitFor { texts(detail).contains("Add to shelf") }
        click(detail.window.decorView, "Add to shelf")
        waitFor { user.shelf == setOf(101L) && !texts(shelf).contains("Your shelf is empty. You may like") }
        page.pause().stop().destroy() // it answers no later test's sign-in
        // a push message tells of a change elsewhere
        user.shelf.add(104L)
        // The message goes through MyFirebaseMessagingService rather than through an intent to the
        // activity.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).deliver(RemoteMessage(mapOf("type" to "5"), null, null))
        waitFor { texts(shelf).contains("The Clockwork Orchard") }
    }

    @Test
    fun backLeavesTheShelfsEditModeBeforeAskingToExit() {
        signIn()
        val index = start()
        val shelf = tab<BookShelfFragment>(index)
        click(shelf, "Edit")
        assertTrue(texts(shelf).contains("Done"))
        // The first back press only leaves edit mode; the activity keeps running.
        index.onBackPressed()
        assertTrue(texts(shelf).contains("Edit"))
        assertFalse(index.isFinishing)
        index.onBackPressed()
        // The second back press shows a confirmation dialog, and its Leave button finishes the
        // activity.
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        click(confirm.window!!.decorView, "Leave")
        assertTrue(index.isFinishing)
    }

    @Test
    fun theStoreShowsBannersAndFloorsAndOpensANovelOrAFloorsList() {
        signIn(visitor = true)
        val index = start()
        val store = tab<BookStoreFragment>(index)
        // Waits until a banner, the floor titles and a novel from a floor have all loaded.
        waitFor { texts(store).containsAll(listOf("Whoever lifts the crown rules Veyr", "Editor's picks", "Fantasy worlds", "The Clockwork Orchard")) }
        // Drains the launch's starts before the taps whose starts are checked below.
        next()
        click(store, "The Clockwork Orchard")
        val detail = next()!!
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(104L, detail.getLongExtra("bookId", 0))
        // click() taps the first shown "More", which opens RecommendActivity for floor id 1.
        click(store, "More")
        val more = next()!!
        assertEquals(RecommendActivity::class.java.name, more.component!!.className)
        assertEquals(1L, more.getLongExtra("floorId", 0))
    }

    @Test
    fun theProfileShowsTheUserAndOpensTheAccountScreens() {
        val user = signIn()
        // These are set on the server before launch, so the profile's first load reads "Coins 35 ·
        // Stars 4".
        user.coin = 35
        user.stars = 4
        val index = start()
        click(index.findViewById(R.id.view_bottom_container), "Me")
        val profile = tab<ProfileFragment>(index)
        waitFor { texts(profile).containsAll(listOf("Reader fb-1", "Coins 35 · Stars 4", "Not VIP: become VIP")) }
        next()
        click(profile, "My account")
        assertEquals(MyAccountActivity::class.java.name, next()?.component?.className)
        click(profile, "Not VIP: become VIP")
        assertEquals(VIPActivity::class.java.name, next()?.component?.className)
        // a push message brings the balance
        user.coin = 90
        // The new balance is checked without any wait, so the text has already changed by the time
        // deliver and the earlier idle calls return.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).deliver(RemoteMessage(mapOf("type" to "4", "payload" to "90"), null, null))
        assertTrue(texts(profile).contains("Coins 90 · Stars 4"))
        click(profile, "Tasks")
        val tasks = next()!!
        assertEquals(TaskCenterActivity::class.java.name, tasks.component!!.className)
        // Builds TaskCenterActivity from the started intent and takes it through its whole
        // lifecycle, checking that it opens without throwing.
        Robolectric.buildActivity(TaskCenterActivity::class.java, tasks).setup().pause().stop().destroy() // it opens
    }

    @Test
    fun aSignedInUserChecksInOnTodaysCard() {
        val user = signIn()
        start()
        // Picks the most recently shown dialog that is still showing and is not an UpdateDialog.
        val cards = { ShadowDialog.getShownDialogs().lastOrNull { it !is UpdateDialog && it.isShowing } } // the update prompt shows too
        waitFor { cards() != null }
        // Tapping the cell labelled 1 checks the user in, and the stars have to reach 1 both on
        // the server and in UserManager.
        click(cards()!!.window!!.decorView, "1")
        waitFor { user.stars == 1 && UserManager.userInfo.value?.stars == 1 }
    }

    @Test
    fun theAppsLinksOpenTheWebPageTheReaderAndTheDetailPage() {
        signIn()
        // The link is pending before launch, so starting the activity itself opens the detail page
        // for novel 102.
        FirebaseDynamicLinks.setPendingLink(Uri.parse("novelme://reader.example/novelDetail?novelId=102"))
        start()
        val fromDynamicLink = next()!!
        assertEquals(BookDetailActivity::class.java.name, fromDynamicLink.component!!.className)
        assertEquals(102L, fromDynamicLink.getLongExtra("bookId", 0))
        // A link that arrives later comes in as a new intent to the running activity and opens the
        // reader at the chapter it names.
        link("novelme://reader.example/readChapter?chapterId=10103")
        assertEquals(10103L, next()!!.getLongExtra("chapterId", 0))
        link("novelme://reader.example/promotion?url=http%3A%2F%2Flocalhost%3A8810%2Fwebpage%2Fui%2Frecharge.html")
        val page = next()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("http://localhost:8810/webpage/ui/recharge.html", page.getStringExtra("url"))
        // a promotion of another site's page opens nothing
        link("novelme://reader.example/promotion?url=https%3A%2F%2Fpages.elsewhere.example%2Foffer")
        assertNull(next())
        // the app's link filter takes them
        val resolved = app.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("novelme://reader.example/novelDetail?novelId=1")), 0)
        assertEquals(IndexActivity::class.java.name, resolved.single().activityInfo.name)
    }

    @Test
    fun eachPushTypeDoesWhatItsBranchSays() {
        val user = signIn()
        start()
        next()
        // Push types 1, 3, 2 and 5 each make the app reload the user, so every server change below
        // shows up in UserManager after its push.
        user.coin = 80
        push("1")
        waitFor { UserManager.userInfo.value?.coin == 80 }
        user.vip = 1
        push("3")
        waitFor { UserManager.userInfo.value?.vip == 1 }
        user.coin = 90
        push("2")
        waitFor { UserManager.userInfo.value?.coin == 90 }
        // Type 4 copies its payload into Constant.giftUpdate straight away, which is why there is
        // no wait here.
        push("4", "12")
        assertEquals(12L, Constant.giftUpdate.value)
        user.stars = 7
        push("5")
        waitFor { UserManager.userInfo.value?.stars == 7 }
        // a message for another user does nothing
        push("5", userId = "999")
        // Type 7, with a matching userId, opens the reader at the chapter given in its JSON
        // payload.
        push("7", """{"novelId": 101, "chapterId": 10102}""", userId = user.id.toString())
        val book = waitForNext()
        assertEquals(XReadActivity::class.java.name, book.component!!.className)
        assertEquals(10102L, book.getLongExtra("chapterId", 0))
        // For type 6, location 1 starts PopupDialog, while location 2 opens the reader and passes
        // the dialog's page in the "dialogInfoVo" extra.
        push("6", """{"location": 1, "dialogId": 23}""")
        assertEquals(PopupDialog::class.java.name, waitForNext().component!!.className)
        push("6", """{"location": 2, "dialogId": 23, "novelId": 101, "chapterId": 10104}""")
        val reader = waitForNext()
        assertEquals(10104L, reader.getLongExtra("chapterId", 0))
        assertTrue(reader.getStringExtra("dialogInfoVo")!!.contains("webpage/dialog/23.html"))
        // For type 8, the link opens recharge for a signed-in user, and the same link opens the
        // login dialog for a visitor.
        push("8", "novelme://reader.example/recharge")
        assertEquals(RechargeActivity::class.java.name, next()!!.component!!.className)
        // With the user cleared, signIn waits for the visitor's login rather than passing at once
        // on the old user.
        UserManager.userInfo.value = null
        signIn(visitor = true)
        push("8", "novelme://reader.example/recharge")
        assertEquals(LoginDialogActivity::class.java.name, next()!!.component!!.className)
    }

    /**
     * Puts the type, plus the payload and userId when they are given, into a Bundle under
     * "push_data", delivers it to the running activity as a new intent, and then idles the looper.
     */
    private fun push(type: String, payload: String? = null, userId: String? = null) {
        val data = Bundle().apply {
            putString("type", type)
            payload?.let { putString("payload", it) }
            userId?.let { putString("userId", it) }
        }
        controller.newIntent(Intent(app, IndexActivity::class.java).putExtra("push_data", data))
        idle()
    }

    /**
     * Delivers a VIEW intent for the uri to the running activity, the same way an app link would
     * arrive.
     */
    private fun link(uri: String) {
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        idle()
    }

    /**
     * Logs in through LoginViewModel and waits until UserManager has a user. It then returns the
     * server record, found by the key "visitor:test-device" or "facebook:fb-1".
     */
    private fun signIn(visitor: Boolean = false): ApiServer.User {
        if (visitor) LoginViewModel().loginAsGuest() else LoginViewModel().loginByFacebook(AccessToken("fb-token-1", "fb-1"))
        waitFor { UserManager.userInfo.value != null }
        val user = server.user(if (visitor) "visitor:test-device" else "facebook:fb-1")
        // The name is written to the server record and copied into the local user, so the profile
        // can show "Reader fb-1" without fetching again; a visitor's name is copied as the server
        // has it.
        if (!visitor) user.name = "Reader fb-1"
        UserManager.userInfo.value!!.name = user.name
        return user
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then lets its first
     * loads post their results.
     */
    private fun start(): IndexActivity {
        controller = Robolectric.buildActivity(IndexActivity::class.java, Intent(app, IndexActivity::class.java)).setup()
        idle()
        return controller.get()
    }

    /**
     * Throws unless exactly one fragment of type T is attached and its view has been created.
     */
    private inline fun <reified T : Fragment> tab(activity: IndexActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun pager(activity: Activity) = activity.findViewById<ViewPager>(R.id.vp_content)

    /**
     * Takes the next started activity off the queue, so each call uses one up; returns null when
     * the queue is empty.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    private fun waitForNext(): Intent {
        var intent: Intent? = null
        // next() takes the intent off the queue, so the first one found is kept across polls
        // instead of being fetched again.
        waitFor { intent = intent ?: next(); intent != null }
        return intent!!
    }

    /**
     * Finds views whose text contains the given text, ignoring case, and prefers a shown view
     * whose text matches exactly. It then clicks the nearest view, itself or an ancestor, that has
     * a click listener, and throws if nothing is shown or nothing can be clicked.
     */
    private fun click(root: View, text: String) {
        idle()
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        val view = found.filter { it.isShown }.let { shown -> shown.firstOrNull { (it as? TextView)?.text == text } ?: shown.first() }
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * Collects text depth-first in child order; a subtree that is not shown adds nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Five rounds of draining the main looper with 20 ms pauses, so results that other threads
     * post between rounds also get run.
     */
    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Uses reflection on the static INSTANCE field: it closes the instance if there is one and
     * sets the field to null, so the next access builds a new database.
     */
    private fun forgetDatabase() {
        val field = BPDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as BPDatabase?)?.close()
        field.set(null, null)
    }
}
