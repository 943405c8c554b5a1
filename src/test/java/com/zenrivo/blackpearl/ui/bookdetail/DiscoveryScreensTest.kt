/*
 * Runs the book discovery screens against a local ApiServer: book detail with its shelf, read,
 * catalogue and link actions, the chapter catalogue with paging and saved chapters, category,
 * search with history, and the bestseller, billboard, author and recommend lists. Each test starts
 * signed out on a cleared database with a fresh server at the app's base URL. Screens opened
 * through start() are kept in opened, so tearDown can pause, stop and destroy them before the
 * server stops. Views are found and clicked by their shown text, and started intents are checked
 * by target class and extras.
 */
package com.zenrivo.blackpearl.ui.bookdetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenrivo.blackpearl.event.CommentEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.ui.authorpage.AuthorPageActivity
import com.zenrivo.blackpearl.ui.billboard.BillboardActivity
import com.zenrivo.blackpearl.ui.bookdetail.content.ContentActivity
import com.zenrivo.blackpearl.ui.category.BestsellerListActivity
import com.zenrivo.blackpearl.ui.category.CategoryActivity
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.recommend.RecommendActivity
import com.zenrivo.blackpearl.ui.search.SearchActivity
import com.zenrivo.blackpearl.ui.clickText
import com.zenrivo.blackpearl.ui.forgetDatabase
import com.zenrivo.blackpearl.ui.idle
import com.zenrivo.blackpearl.ui.shownTexts
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import com.zenrivo.standin.CommentArea
import id.novelaku.R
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

@RunWith(RobolectricTestRunner::class)
class DiscoveryScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    /**
     * Controllers of every activity built by start(), in start order.
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun setUp() {
        // Also run in tearDown, so rows written by one test, such as the saved chapter in the
        // catalogue test, are not seen by the next.
        forgetDatabase()
        UserManager.userInfo.value = null
        // Started on the URL the app itself reads from UserManager, so the screens' requests reach
        // this server.
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() } // no screen of this test reacts to the next one's sign-in
        server.stop()
        forgetDatabase()
    }

    @Test
    fun bookDetailShowsTheNovelAndAddsItToTheShelfAndGivesTheChapterToRead() {
        // The server keys this user with a prefix, and that key is used to read the shelf back
        // below.
        signIn("fb-10")
        val activity = start(BookDetailActivity::class.java, detail(101))
        waitFor {
            activity.texts().containsAll(listOf("The Lighthouse Keeper's Daughter", "Mira Santoso", "Romance/Completed", "9.2", "1 >",
                "Evaluations (2)", "Sari", "Rain over Jakarta", "Add to shelf"))
        }
        assertTrue(activity.texts().any { it.startsWith("A young keeper and a stranger") })

        click(activity, "Add to shelf")
        waitFor { activity.texts().contains("On the shelf") }
        // The shelf is checked on the server, not only through the button's new label.
        assertEquals(setOf(101L), server.user("facebook:fb-10").shelf)

        click(activity, "Read")
        // Read is checked through readAction, a pair of the novel and the chapter id to open:
        // 10101 for book 101.
        val read = ViewModelProvider(activity).get(BookDetailViewModel::class.java).readAction.value!!
        assertEquals(101L, read.first.id)
        assertEquals(10101L, read.second)

        click(activity, "Chapters")
        // nextStartedActivity removes the oldest intent not yet taken, so each click below is
        // checked right after it, against its own intent.
        val catalogue = shadowOf(activity).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, catalogue.component!!.className)
        assertEquals(101L, catalogue.getLongExtra("id", 0))
        click(activity, "Romance/Completed")
        // The genre label passes tag id 1 under "tag".
        assertEquals(1L, shadowOf(activity).nextStartedActivity.getLongExtra("tag", 0))
        click(activity, "1 >")
        assertEquals(BestsellerListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(activity, "Mira Santoso")
        val author = shadowOf(activity).nextStartedActivity
        assertEquals(AuthorPageActivity::class.java.name, author.component!!.className)
        assertEquals(11L, author.getLongExtra("authorId", 0))
    }

    @Test
    fun addingToTheShelfSignedOutGoesToTheLoginGateAndLeavesTheShelf() {
        val activity = start(BookDetailActivity::class.java, detail(102))
        waitFor { activity.texts().contains("Ember Crown") }
        click(activity, "Add to shelf")
        // Signed out, the shelf button opens the login screen and its label stays unchanged.
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.texts().contains("Add to shelf"))
    }

    @Test
    fun aClosedBookDetailNoLongerFollowsTheEvents() {
        // Built directly rather than through start(), so it is destroyed here by hand and tearDown
        // does not touch it.
        val closed = Robolectric.buildActivity(BookDetailActivity::class.java, detail(103)).setup()
        val gone = ViewModelProvider(closed.get()).get(BookDetailViewModel::class.java)
        // Both screens first wait for the same count of 1, so the posted event is the only later
        // change.
        waitFor { gone.commentCount.value == 1L }
        closed.pause().stop().destroy()
        val shown = ViewModelProvider(start(BookDetailActivity::class.java, detail(103))).get(BookDetailViewModel::class.java)
        waitFor { shown.commentCount.value == 1L }

        // The comment goes straight into the server's list. The CommentEvent then makes a
        // listening screen fetch again, and only the open one should reach 2.
        server.area(CommentArea::class.java).comments.add(CommentArea.Comment().apply { id = 500; novelId = 103; userName = "Ann"; score = 4; content = "Lovely." })
        EventBus.getDefault().post(CommentEvent())
        waitFor { shown.commentCount.value == 2L }
        // Gives the destroyed screen's view model time to react, had it still listened, before its
        // count is checked to still be 1.
        idle(300)
        assertEquals(1L, gone.commentCount.value)
    }

    @Test
    fun theCatalogueEndsOnAShortPageAndSwitchesToTheDownloadedChapters() {
        // The insert runs on its own thread, joined before the screen starts, so the row exists
        // when the screen loads; its saveTime of 1 puts it under Downloaded.
        Thread {
            BPDatabase.getInstance().chapterDao.insert(ChapterEntity().apply {
                id = 10102; novelId = 101; name = "Chapter 2: A Stranger on the Jetty"; chapterIndex = 2; saveTime = 1
            })
        }.apply { start() }.join()
        val activity = start(ContentActivity::class.java, Intent(app, ContentActivity::class.java).putExtra("id", 101L).putExtra("name", "Lighthouse"))
        val list = activity.findViewById<RecyclerView>(R.id.rcv_content)
        // 10 chapters, then the last 2 when the list reaches its end, and no footer after a short page
        waitFor {
            // The condition scrolls to the current last row each time it is checked, since the
            // next page is asked for only at the list's end.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 12
        }
        assertTrue(activity.texts().contains("Chapter 12: The Light Goes On (locked, 15 coins)"))
        // A pause followed by the same count shows that nothing more was appended after the short
        // page.
        idle(300)
        assertEquals(12, list.adapter!!.itemCount)

        click(activity, "Downloaded")
        waitFor { list.adapter!!.itemCount == 1 }
        assertTrue(activity.texts().contains("Chapter 2: A Stranger on the Jetty"))
        click(activity, "Online")
        waitFor { list.adapter!!.itemCount == 11 && activity.texts().contains("Chapter 1: The Lamp at Sundown") }
    }

    @Test
    fun categoryShowsTheNovelsOfATagAndOpensSearch() {
        val activity = start(CategoryActivity::class.java)
        // The tag row starts with All ahead of the loaded tags, and novels of every tag show at
        // first.
        waitFor { activity.texts().containsAll(listOf("All", "Romance", "Fantasy", "Rain over Jakarta", "Ember Crown")) }
        click(activity, "Fantasy")
        waitFor { !activity.texts().contains("Rain over Jakarta") && activity.texts().contains("The Clockwork Orchard") }
        assertEquals("Fantasy", activity.findViewById<TextView>(R.id.tv_title).text)

        click(activity, "Search")
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertNotNull(app.packageManager.resolveActivity(search, 0)) // a device starts only what the manifest declares
    }

    @Test
    fun searchFindsTitlesAndAuthorsKeepsTheHistoryAndShowsTheEmptyState() {
        val activity = start(SearchActivity::class.java)
        // Before any search the screen shows ranked titles, with rank and title joined by two
        // spaces.
        waitFor { activity.texts().containsAll(listOf("1  Ember Crown", "Rain over Jakarta")) }

        search(activity, "mira")
        // The lowercase keyword matches an author's name, so that author's two novels are found
        // and another author's novel is not.
        waitFor { activity.texts().containsAll(listOf("The Lighthouse Keeper's Daughter", "Rain over Jakarta")) }
        assertFalse(activity.texts().contains("Ember Crown"))
        // × leaves the results, and the keyword just searched now shows under Search history.
        click(activity, "×")
        waitFor { activity.texts().containsAll(listOf("Search history", "mira")) }

        search(activity, "zzz")
        // A keyword with no match shows the empty text, with the ranked list still shown.
        waitFor { activity.texts().containsAll(listOf("Nothing here yet", "1  The Lighthouse Keeper's Daughter")) }

        click(activity, "×")
        click(activity, "Clear")
        // Clear asks first in a dialog; tv_confirm is its confirm button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { !activity.texts().contains("mira") && !activity.texts().contains("Search history") }
    }

    @Test
    fun bestsellersBoardsAuthorAndFloorListTheirNovelsAndOpenThem() {
        val bestsellers = start(BestsellerListActivity::class.java, Intent(app, BestsellerListActivity::class.java).putExtra("position", 3))
        // scrolled to the third: the first is out of sight
        waitFor { bestsellers.texts().containsAll(listOf("#3 · Mira Santoso", "#4 · Daniel Hart")) && !bestsellers.texts().contains("#1 · Mira Santoso") }
        click(bestsellers, "Ember Crown")
        // A novel row passes its id under "bookId": 102 for this title.
        assertEquals(102L, shadowOf(bestsellers).nextStartedActivity.getLongExtra("bookId", 0))

        val boards = start(BillboardActivity::class.java)
        waitFor { boards.texts().containsAll(listOf("Popular", "#1 · Mira Santoso")) }
        boards.findViewById<TabLayout>(R.id.stl_tabs).getTabAt(1)!!.select()
        // the second board's novels load when it is shown; the title names it
        waitFor { boards.findViewById<TextView>(R.id.tv_title).text == "New" && boards.texts().count { it.startsWith("#1 · ") } == 2 }
        click(boards, "Rules")
        assertEquals(WebViewActivity::class.java.name, shadowOf(boards).nextStartedActivity.component!!.className)
        // the server's list of boards is empty: no board and no title
        BillboardActivity.updateRanks(boards, emptyList())
        // Idled before the tabs are counted, so any update posted to the main looper has run.
        idle()
        assertEquals(0, boards.findViewById<TabLayout>(R.id.stl_tabs).tabCount)

        val author = start(AuthorPageActivity::class.java, Intent(app, AuthorPageActivity::class.java).putExtra("authorId", 12L))
        waitFor { author.texts().containsAll(listOf("Ember Crown", "The Clockwork Orchard")) && author.texts().any { it.startsWith("Daniel Hart") } }
        click(author, "The Clockwork Orchard")
        // The author page passes the novel id, 104 here, under "bookId", as the other lists do.
        assertEquals(104L, shadowOf(author).nextStartedActivity.getLongExtra("bookId", 0))

        val floor = start(RecommendActivity::class.java, Intent(app, RecommendActivity::class.java).putExtra("floorId", 2L).putExtra("title", "Fantasy worlds"))
        waitFor { floor.texts().containsAll(listOf("Fantasy worlds", "Ember Crown", "The Clockwork Orchard")) }
        click(floor, "Ember Crown")
        assertEquals(BookDetailActivity::class.java.name, shadowOf(floor).nextStartedActivity.component!!.className)
    }

    /**
     * Intent for a book detail page, with the id under "bookId" as every detail screen here is
     * opened.
     */
    private fun detail(id: Long) = Intent(app, BookDetailActivity::class.java).putExtra("bookId", id)

    private fun search(activity: Activity, keyword: String) {
        // Fills the field, then clicks the view labelled Search to run the query.
        activity.findViewById<EditText>(R.id.ed_search).setText(keyword)
        click(activity, "Search")
    }

    /**
     * setup() brings the activity to resumed; the controller is kept in opened for tearDown and
     * the activity is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    private fun Activity.texts() = shownTexts()

    /**
     * Looks for the text from the window's decor view, so any view in the activity's layout can be
     * clicked.
     */
    private fun click(activity: Activity, text: String) = clickText(activity.window.decorView, text)
}
