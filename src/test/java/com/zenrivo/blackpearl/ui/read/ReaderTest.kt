/*
 * Runs the reader screen, its page view and neighbouring screens under Robolectric with native
 * graphics. Each test gets a local API server and a newly opened database. Most tests open
 * XReadActivity through open(), which builds it from an intent with a book and chapter id, records
 * its controller for tearDown, and waits until the chapter's pages show. Gestures are sent as
 * touch events at fractions of the page width, each followed by a second of main-looper time so
 * animations and posted work settle. Menu items are pressed by their visible text through click(),
 * and purchases, bookmarks and shelf state are checked on the server's user returned by signIn().
 */
package com.zenrivo.blackpearl.ui.read

import com.zenrivo.blackpearl.ui.shownTexts
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.AccessToken
import com.facebook.ads.NativeAd
import com.zenrivo.blackpearl.event.ReadEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.reader.setting.PageMode
import com.zenrivo.blackpearl.reader.setting.ReadBackground
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.reader.view.PageView
import com.zenrivo.blackpearl.ui.XCallbackActivity
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailViewModel
import com.zenrivo.blackpearl.ui.downloadmanager.DownloadChapterActivity
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.ui.callBridge
import com.zenrivo.blackpearl.ui.customview.read.ReadPageView
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zenrivo.blackpearl.ui.choosePayment
import com.zenrivo.blackpearl.ui.idle
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.ui.webview.NMWebView
import com.zenrivo.blackpearl.ui.popupdialog.PopupDialog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ReaderArea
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * Native graphics mode so text is measured and laid out into real pages, which the page-count
 * assertions rely on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Closes and drops any database singleton left by a previous test, so the next getInstance
        // opens a new one.
        forgetDatabase()
        // Resets the ReadSettings singleton by reflection so font size, page mode and background
        // set in one test do not carry into the next.
        ReadSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        UserManager.userInfo.value = null
        LoginChecker.putBoolean(app, "first_read", true)
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        // Every controller made by open() or added to opened is paused, stopped and destroyed, so
        // no screen outlives its test.
        opened.forEach { it.pause().stop().destroy() }
        server.stop()
        // Runs after the activities are destroyed, so none of them still holds the database being
        // closed.
        forgetDatabase()
    }

    @Test
    fun readsThroughPagesAndChaptersAndReopensAtTheSavedPage() {
        // A large font so chapter 10101 spreads over several pages; the page-count check below
        // depends on it.
        ReadSettings.getInstance().setFontSize(32)
        val reader = open(101L, 10101L)
        val page = reader.pageView()
        assertEquals(10101L, reader.chapterId())
        assertTrue(page.pageLoader.pageCount > 1)
        // A tap at 0.9 of the width turns forward and one at 0.1 turns back; page indices count
        // from 1, so one forward tap from the start gives 2.
        tap(page, 0.9f)
        assertEquals(2, page.currentPageIndex)
        tap(page, 0.1f)
        assertEquals(1, page.currentPageIndex)
        // jumpToPage takes a zero-based position while currentPageIndex counts from 1, as the
        // later check that the last page's index equals pageCount shows.
        page.jumpToPage(page.pageLoader.pageCount - 1)
        // the last page turns on to the next chapter, its first page back to the last page before
        tap(page, 0.9f)
        waitFor { reader.shows(10102L) }
        assertEquals(1, page.currentPageIndex)
        tap(page, 0.1f)
        waitFor { reader.shows(10101L) }
        // Turning back from page 1 of 10102 lands on the last page of 10101, whose index equals
        // that chapter's page count.
        assertEquals(page.pageLoader.pageCount, page.currentPageIndex)
        val pageRead = page.currentPageIndex
        // leaving keeps the place; the book opened again without a chapter opens there
        controller.pause().stop().destroy()
        opened -= controller
        // The place is saved asynchronously, so the test polls the novel row until
        // lastReadChapterId is 10101.
        waitFor { lastRead(101L) == 10101L }
        // With chapter id 0, shows(0) would never hold, so ready is false and the wait below is
        // for the saved chapter instead.
        val again = open(101L, 0L, ready = false)
        waitFor { again.shows(10101L) }
        assertEquals(pageRead, again.pageView().currentPageIndex)
    }

    @Test
    fun aDragTurnsThePageUnderTheFingerOrBackWhenItComesBack() {
        ReadSettings.getInstance().setFontSize(32)
        val page = open(101L, 10101L).pageView()
        // the page follows the finger, and stays under it until it lifts
        touch(page, MotionEvent.ACTION_DOWN, 0.8f)
        touch(page, MotionEvent.ACTION_MOVE, 0.6f)
        touch(page, MotionEvent.ACTION_MOVE, 0.4f)
        // While the finger is still down, the turn animation is running.
        assertTrue(page.isAnimationBusy)
        touch(page, MotionEvent.ACTION_UP, 0.4f)
        // Lifting ends the animation within the second that touch() idles, leaving the page moved
        // from 1 to 2.
        assertFalse(page.isAnimationBusy)
        assertEquals(2, page.currentPageIndex)
        // A second drag goes out to 0.5 and comes back to 0.8 before lifting, so the page springs
        // back and the index stays at 2.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.8f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_UP to 0.8f)) touch(page, action, x)
        assertEquals(2, page.currentPageIndex)
    }

    @Test
    fun aReaderLeftTakesNoMoreChapterEvents() {
        // Keeps the first reader's view model, the one scoped to that activity, to check after the
        // reader is gone.
        val model = ViewModelProvider(open(101L, 10101L)).get(ReadViewModel::class.java)
        controller.pause().stop().destroy()
        opened -= controller
        // opened again (as after a rotation), only the open reader follows
        val reader = open(101L, 10101L)
        // Posted on the shared bus after the first reader is destroyed: the new reader moves to
        // 10102 while the old model keeps 10101.
        EventBus.getInstance().post(ReadEvent(10102L))
        waitFor { reader.shows(10102L) }
        assertEquals(10101L, model.currentChapter?.id)
    }

    @Test
    fun theSlidingPagesTakeATapAfterACancelledDragAsATap() {
        // A bare ReadPageView with no activity, whose listener records only flips and centre
        // clicks.
        val calls = ArrayList<String>()
        val pages = ReadPageView(app)
        pages.setPageControlListener(object : ReadPageView.PageControlListener {
            override fun toNextChapter() {}
            override fun toPrevChapter() {}
            override fun onPageFlip() { calls += "flip" }
            override fun onCenterClick() { calls += "centre" }
            override fun onCurrentPageChanged() {}
            override fun onLightModeChanged(lightMode: Boolean) {}
            override fun getBookmarks() = emptyList<BookmarkVo>()
            override fun getNativeAd(): NativeAd? = null
        })
        // Measured and laid out at 300 by 500 by hand, as the view has no window; x 150 is the
        // centre column and y 250 half the height.
        pages.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 300, 500)
        // A drag from 150 to 60 is cancelled, then a down and up at 150 follow; the cancelled drag
        // must flip nothing, and the tap must still count as one centre click.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 150f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_CANCEL to 60f, MotionEvent.ACTION_DOWN to 150f, MotionEvent.ACTION_UP to 150f))
            pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 250f, 0))
        assertEquals(listOf("centre"), calls)
    }

    @Test
    fun settingsApplyToThePageAtOnceAndStay() {
        val reader = open(101L, 10101L)
        val page = reader.pageView()
        // Page count at the starting font, before any setting changes.
        val pages = page.pageLoader.pageCount
        // A tap in the middle opens the menus rather than turning the page.
        tap(page, 0.5f)
        assertTrue(reader.findViewById<View>(R.id.top_menu).isShown)
        click(reader, "Settings")
        // Seven presses of A+ end at font size 32, as asserted after the repaging.
        repeat(7) { click(reader, "A+") }
        // Each size change repages the chapter, so the test waits until the page view is ready
        // again.
        waitFor { page.isReady }
        assertEquals(32, ReadSettings.getInstance().getFontSize())
        assertTrue(page.pageLoader.pageCount > pages)
        val larger = page.pageLoader.pageCount
        // Narrow sets line spacing 1.2, fitting more lines on a page, so the count falls below the
        // count at the larger font.
        click(reader, "Narrow")
        assertEquals(1.2f, ReadSettings.getInstance().getLineSpacing())
        assertTrue(page.pageLoader.pageCount < larger)
        // The third background button stores ReadBackground.SECOND and marks itself selected.
        reader.findViewById<View>(R.id.nav_bg_color3).performClick()
        assertEquals(ReadBackground.SECOND, ReadSettings.getInstance().background())
        assertTrue(reader.findViewById<View>(R.id.nav_bg_color3).isSelected)
        // Each page-mode button stores its mode at once; the loop ends on NONE.
        for ((label, mode) in listOf("Cover" to PageMode.COVER, "Scroll" to PageMode.SCROLL, "None" to PageMode.NONE)) {
            click(reader, label)
            assertEquals(mode, ReadSettings.getInstance().getPageMode())
        }
        click(reader, "Volume keys")
        assertTrue(ReadSettings.getInstance().isVolumeTurnPage())
        // With volume turning on, the volume-down key after this click moves the page from 1 to 2.
        reader.findViewById<View>(R.id.click_view).performClick()
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(2, page.currentPageIndex)

        tap(page, 0.5f)
        // Night toggles: the first press switches to NIGHT, the second restores the background
        // chosen before, SECOND.
        click(reader, "Night")
        idle()
        assertEquals(ReadBackground.NIGHT, ReadSettings.getInstance().background())
        click(reader, "Night")
        idle()
        assertEquals(ReadBackground.SECOND, ReadSettings.getInstance().background())

        click(reader, "Chapters")
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<android.widget.ListView>(R.id.lv_chapters)
        // The chapter list opens in a dialog, and position 2 is the third chapter, 10103.
        list.performItemClick(list.adapter.getView(2, null, list), 2, 0)
        waitFor { reader.shows(10103L) }
    }

    @Test
    fun bookmarksAreAddedListedAndDeletedWhereTheCodeAllowsThem() {
        val user = signIn()
        val reader = open(101L, 10101L)
        tap(reader.pageView(), 0.5f)
        // The bookmark for the current page is saved on the server, and its marker shows on the
        // page.
        click(reader, "Bookmark")
        waitFor { user.bookmarks.size == 1 }
        assertTrue(reader.findViewById<View>(R.id.img_bookmark).isShown)
        // listed on the next open, deleted with a second press on the same page
        val again = open(101L, 10101L)
        // A second reader on the same chapter shows the marker as soon as it opens.
        assertTrue(again.findViewById<View>(R.id.img_bookmark).isShown)
        tap(again.pageView(), 0.5f)
        click(again, "Bookmark")
        waitFor { user.bookmarks.isEmpty() }
        assertFalse(again.findViewById<View>(R.id.img_bookmark).isShown)
        // a bought chapter (charge status 1) takes no bookmark
        user.unlockedChapters.add(10109L)
        val bought = open(101L, 10109L)
        tap(bought.pageView(), 0.5f)
        click(bought, "Bookmark")
        // A refusal gives nothing to wait for, so the looper is drained before checking that the
        // list is still empty.
        idle()
        assertTrue(user.bookmarks.isEmpty())
    }

    @Test
    fun aVisitorMeetsTheLoginGateForBookmarksAndPurchases() {
        val reader = open(101L, 10101L)
        tap(reader.pageView(), 0.5f)
        click(reader, "Bookmark")
        // With nobody signed in, the bookmark press starts the login dialog instead of saving.
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(reader).nextStartedActivity.component!!.className)
        // 10109 is locked for a visitor, so its pages never show and the test waits for the pay
        // panel instead.
        val locked = open(101L, 10109L, ready = false)
        waitFor { locked.findViewById<View>(R.id.read_pay_part_view).isShown }
        // The panel's sign-in button leads to the same login dialog.
        click(locked, "Sign in")
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(locked).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLockedChapterIsBoughtWithCoinsAndOpens() {
        // 40 coins against a 15-coin price: enough to buy at once.
        val (user, reader) = openLocked(10109L, 40)
        assertTrue(reader.texts().containsAll(listOf("Buy this chapter", "15 coins", "Top up and buy 3 chapters", "Top up and buy the remaining chapters")))
        click(reader, "Buy this chapter")
        waitFor { reader.shows(10109L) && !reader.findViewById<View>(R.id.read_pay_part_view).isShown }
        // 40 − 15 = 25 left after the purchase.
        assertEquals(25, user.coin)
        assertTrue(user.unlockedChapters.contains(10109L))
        assertEquals(10109L, reader.chapterId())
        // bought once, it is not offered again
        val again = open(101L, 10109L)
        idle()
        // Opened again, the chapter's pages show with the pay panel hidden.
        assertFalse(again.findViewById<View>(R.id.read_pay_part_view).isShown)
    }

    @Test
    fun aShortBalanceOpensTheRechargePopupWhosePaymentBuysTheChapter() {
        // 5 coins is short of the price, so the panel offers a top-up instead.
        val (user, reader) = openLocked(10110L, 5)
        click(reader, "Top up and buy this chapter")
        // The top-up button starts PopupDialog from the reader; it is built here and added to
        // opened for tearDown.
        val popup = Robolectric.buildActivity(PopupDialog::class.java, shadowOf(reader).nextStartedActivity).setup()
        opened += popup
        // Nothing is charged or unlocked before the payment.
        assertEquals(5, user.coin)
        assertFalse(user.unlockedChapters.contains(10110L))
        // The popup page's openPay call for the 100-coin package, after which choosePayment picks
        // GoPay.
        callBridge(popup.get().findViewById<NMWebView>(R.id.webview).getChildAt(0) as WebView, "openPay", """{"id":1,"coin":100,"cashAmount":15000,"skuId":"coin_100"}""")
        val pay = choosePayment("GoPay")
        // GoPay hands off by starting an ACTION_VIEW intent for its app; the test waits until one
        // is queued.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.action == Intent.ACTION_VIEW } // the GoPay app
        // Confirms the only order recorded on the server.
        assertTrue(server.confirmPayment(server.orders().keys.single()))
        pay.pause().resume() // back from the GoPay app
        waitFor { reader.shows(10110L) && !reader.findViewById<View>(R.id.read_pay_part_view).isShown }
        // 5 + 100 − 90 = 15: the top-up is credited and the chapter's price is taken.
        assertEquals(90, user.coin)
        // the next locked chapter offers itself for the new balance
        val page = reader.pageView()
        // Turning on from the last page reaches the next chapter, whose panel must already show
        // the new balance.
        page.jumpToPage(page.pageLoader.pageCount - 1)
        tap(page, 0.9f)
        waitFor { reader.texts().contains("Your balance: 90 coins") }
    }

    @Test
    fun autoBuyTickedWithAPurchaseBuysTheNextChapterOpenedAndNoOther() {
        // 100 coins, with the check box ticked before buying to turn on auto-buy.
        val (user, reader) = openLocked(10109L, 100)
        reader.findViewById<View>(R.id.view_check_box).performClick()
        click(reader, "Buy this chapter")
        waitFor { reader.shows(10109L) }
        // the balance refreshed (as after any purchase) buys nothing more
        ColorUtils.refresh()
        // A second of looper time for anything the refresh might start; only 10109 may be unlocked
        // afterwards.
        idle(1000)
        assertEquals(setOf(10109L), user.unlockedChapters)
        val page = reader.pageView()
        page.jumpToPage(page.pageLoader.pageCount - 1)
        tap(page, 0.9f)
        // Opening 10110 from the end of 10109 buys it without showing the panel.
        waitFor { reader.shows(10110L) }
        idle(1000)
        assertEquals(setOf(10109L, 10110L), user.unlockedChapters)
        // 100 − 15 − 15 = 70 after the two purchases.
        assertEquals(70, user.coin)
        assertFalse(reader.findViewById<View>(R.id.read_pay_part_view).isShown)
    }

    @Test
    fun shelfShareAndTheReadEndPanel() {
        val user = signIn()
        ReadSettings.getInstance().setPageMode(PageMode.NONE)
        val reader = open(103L, 10303L)
        val page = reader.pageView()
        page.jumpToPage(page.pageLoader.pageCount - 1)
        // On the last page of 10303 the read-end box shows, and its buttons are then pressed by
        // label.
        assertTrue(reader.findViewById<View>(R.id.v_read_end_box).isShown)
        click(reader, "Gifts")
        assertTrue(reader.texts().contains("Send a gift"))
        click(reader, "Givers")
        assertEquals("com.zenrivo.blackpearl.ui.rewarddetail.RewardActivity", shadowOf(reader).nextStartedActivity.component!!.className)
        click(reader, "Send a gift")
        assertEquals("com.zenrivo.blackpearl.ui.novelgift.NovelGiftDetailActivity", shadowOf(reader).nextStartedActivity.component!!.className)
        click(reader, "Vote")
        // Vote passes the book id as the novelId extra.
        assertEquals(103L, shadowOf(reader).nextStartedActivity.getLongExtra("novelId", 0))

        tap(page, 0.5f)
        click(reader, "Share")
        // Share goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).nextStartedActivity.action)
        // leaving a book not on the shelf: the server's word on it, whose add is reported
        reader.onBackPressed()
        reader.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The shelf prompt's message names the book's title.
        assertTrue(shadowOf(dialog).message.contains("\"Rain over Jakarta\" to your shelf"))
        // Adding puts 103 on the server's shelf, sets the view model's inShelf, and records one
        // interception click for that book.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ViewModelProvider(reader).get(ReadViewModel::class.java).inShelf.value == true }
        assertTrue(user.shelf.contains(103L))
        assertEquals(listOf(103L), server.area(ReaderArea::class.java).interceptionClicks())
        // With the book now on the shelf, one more back press finishes the reader without a
        // prompt.
        reader.onBackPressed()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun theDetailPagesReadOpensTheReader() {
        val detailController = Robolectric.buildActivity(BookDetailActivity::class.java, Intent(app, BookDetailActivity::class.java).putExtra("bookId", 102L)).setup()
        opened += detailController
        val detail = detailController.get()
        // Read is pressed only once the detail view model has a chapter id, so the reader opens on
        // that chapter, 10201.
        waitFor { detail.texts().contains("Read") && ViewModelProvider(detail).get(BookDetailViewModel::class.java).chapterId.value != null }
        click(detail, "Read")
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(XReadActivity::class.java.name, intent.component!!.className)
        // Assigned to controller and added to opened, so tearDown destroys this reader too.
        controller = Robolectric.buildActivity(XReadActivity::class.java, intent).setup()
        opened += controller
        waitFor { controller.get().shows(10201L) }
    }

    @Test
    fun downloadedChaptersAreListedDeletedAfterTheConfirmAndOpened() {
        val dao = BPDatabase.getInstance().chapterDao
        // Seeds three chapters of book 101 off the main thread, since Room refuses main-thread
        // queries unless told otherwise.
        Thread {
            for ((id, saved) in listOf(10101L to 1L, 10102L to 1L, 10103L to 0L)) dao.insert(ChapterEntity().apply {
                // saveTime 1 marks the first two as saved; 10103 with 0 stays out of the list.
                // chapterIndex is the last two digits, so 10102 % 100 = 2.
                this.id = id; novelId = 101L; name = "Chapter $id"; chapterIndex = (id % 100).toInt(); saveTime = saved
            })
        }.apply { start() }.join()
        val screen = Robolectric.buildActivity(DownloadChapterActivity::class.java, Intent(app, DownloadChapterActivity::class.java).putExtra("novelId", 101L)).setup().get()
        waitFor { screen.texts().containsAll(listOf("Chapter 10101", "Chapter 10102")) }
        assertFalse(screen.texts().contains("Chapter 10103"))
        // Pressing a row opens the reader on that chapter, with book and chapter as extras.
        click(screen, "Chapter 10102")
        val read = shadowOf(screen).nextStartedActivity
        assertEquals(10102L, read.getLongExtra("chapterId", 0))
        assertEquals(101L, read.getLongExtra("bookId", 0))

        click(screen, "Edit")
        click(screen, "Select all")
        click(screen, "Delete")
        // Cancel in the confirm dialog deletes nothing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(screen.texts().contains("Chapter 10101"))
        click(screen, "Delete")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirm deletes both rows, and the screen leaves its edit state, showing Edit again.
        waitFor { !screen.texts().contains("Chapter 10101") && !screen.texts().contains("Chapter 10102") }
        assertTrue(screen.texts().contains("Edit"))
    }

    @Test
    fun thePayReturnLinkOpensThePaymentsChapterOrNovel() {
        signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("novelme://reader.example/gopay?novelId=101&chapterId=10109"))
        // The manifest routes the return link to XCallbackActivity.
        assertEquals(XCallbackActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val callback = Robolectric.buildActivity(XCallbackActivity::class.java, link).setup().get()
        // The callback screen only forwards: it finishes at once after starting the reader on
        // chapter 10109.
        assertTrue(callback.isFinishing)
        val reader = shadowOf(app).nextStartedActivity
        assertEquals(XReadActivity::class.java.name, reader.component!!.className)
        assertEquals(10109L, reader.getLongExtra("chapterId", 0))
        // Without chapterId, the same link opens the book's detail screen instead.
        Robolectric.buildActivity(XCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("novelme://reader.example/gopay?novelId=101"))).setup()
        assertEquals(BookDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun XReadActivity.pageView() = findViewById<PageView>(R.id.read_pageview)

    /** Whether the pages of that chapter's text are shown. */
    private fun XReadActivity.shows(chapterId: Long) =
        pageView().isReady && pageView().pageLoader.currentBookmark.let { it.chapterId == chapterId && !it.content.isNullOrEmpty() }

    /**
     * Null until the view model has a chapter loaded.
     */
    private fun XReadActivity.chapterId() = ViewModelProvider(this).get(ReadViewModel::class.java).currentChapter?.id

    /**
     * The latest reader opened, which tests destroy by hand to leave it.
     */
    private lateinit var controller: ActivityController<XReadActivity>
    /**
     * Every controller to tear down after the test, including ones built outside open().
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * With ready false the reader is returned without waiting, for chapters whose pages are not
     * expected to show, such as locked ones or chapter id 0.
     */
    private fun open(bookId: Long, chapterId: Long, ready: Boolean = true): XReadActivity {
        val intent = Intent(app, XReadActivity::class.java).putExtra("bookId", bookId).putExtra("chapterId", chapterId)
        controller = Robolectric.buildActivity(XReadActivity::class.java, intent).setup()
        opened += controller
        val reader = controller.get()
        if (ready) waitFor { reader.shows(chapterId) }
        return reader
    }

    /** The chapter where the local row of the book says the reader stopped. */
    private fun lastRead(bookId: Long): Long? =
        BPDatabase.getInstance().openHelper.readableDatabase.query("SELECT lastReadChapterId FROM novel WHERE id = ?", arrayOf<Any>(bookId))
            .use { if (it.moveToFirst()) it.getLong(0) else null }

    /** A signed-in user with [coins] opens a locked chapter of the first novel: its pay panel shows. */
    private fun openLocked(chapterId: Long, coins: Int): Pair<ApiServer.User, XReadActivity> {
        val user = signIn()
        // The balance is set on the server's user before the reader opens, so the pay panel offers
        // what that balance allows.
        user.coin = coins
        val reader = open(101L, chapterId, ready = false)
        // Locked chapters never satisfy shows(), so the panel's visibility is the signal to go on.
        waitFor { reader.findViewById<View>(R.id.read_pay_part_view).isShown }
        return user to reader
    }

    private fun signIn(): ApiServer.User {
        // Signs in through the real login view model with a test token; the server keys the user
        // as facebook: followed by the user id.
        LoginViewModel().loginByFacebook(AccessToken("fb-token-11", "fb-11"))
        // Login completes asynchronously, and userInfo is set once it does.
        waitFor { UserManager.userInfo.value != null }
        return server.user("facebook:fb-11")
    }

    /** A tap at that fraction of the page's width, half way down. */
    private fun tap(view: View, x: Float) {
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up 50 ms apart at the same point, short enough to count as a tap rather than a
        // drag or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.width * x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, view.width * x, y, 0))
        // A second of looper time lets the turn animation and posted work finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    /** One event of a gesture at that fraction of the page's width, half way down. */
    private fun touch(view: View, action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width * x, view.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    private fun key(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    private fun Activity.texts() = shownTexts()

    private fun click(activity: Activity, text: String) {
        // Drains the main looper first so views made by earlier work are in the tree.
        idle()
        val found = ArrayList<View>()
        // findViewsWithText matches parts of text ignoring case, so the next line keeps only a
        // shown view whose text equals the label exactly.
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // Throws NoSuchElementException, failing the test, when no shown view has that exact text.
        val view = found.first { it.isShown && (it as TextView).text.toString() == text }
        // Walks up to the first ancestor with a click listener, since the label itself may not be
        // the clickable view.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    private fun forgetDatabase() {
        // The database's private singleton field, reached by reflection.
        val field = BPDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as BPDatabase?)?.close()
        // Cleared after closing so the next getInstance builds a new database.
        field.set(null, null)
    }
}
