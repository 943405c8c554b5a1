/*
 * Tests a book's evaluations against ApiServer: writing one, listing them, and, on one
 * evaluation's page, liking, replying, deleting and reporting, both signed in and signed out.
 * comments() gives the server's comment list, which tests seed and then read back to check what
 * each screen sent. Where an evaluation is added or deleted, a book detail page stays open to
 * check that its evaluation count follows, and it is destroyed at the end.
 */
package com.zenrivo.blackpearl.ui.evaluation

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.clickText
import com.zenrivo.blackpearl.ui.idle
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.shownTexts
import com.zenrivo.blackpearl.ui.signIn
import com.zenrivo.blackpearl.ui.waitFor
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import com.zenrivo.standin.CommentArea
import id.novelaku.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A book's evaluations, writing one, and one evaluation's detail, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class EvaluationTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        UserManager.userInfo.value = null
        server = ApiServer.start(UserManager.getBaseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Tests add entries here and read those same entries' likes and replies after acting on the
     * screens.
     */
    private fun comments() = server.area(CommentArea::class.java).comments

    /**
     * Opens the detail of the evaluation with the given id, through the screen's own newIntent.
     */
    private fun detail(id: Long) = Robolectric.buildActivity(EvaluationDetailActivity::class.java,
        EvaluationDetailActivity.newIntent(app, id)).setup().get()

    /** A book's detail page, to be closed so that it answers no later test's sign-in. */
    private fun bookDetail(id: Long) = Robolectric.buildActivity(BookDetailActivity::class.java,
        Intent(app, BookDetailActivity::class.java).putExtra("bookId", id)).setup()

    @Test
    fun theBooksEvaluationsOpenTheirDetailAndAWrittenOneJoinsThem() {
        signIn("critic")
        val book = bookDetail(103)
        // The page starts with one evaluation, so the count shows the new one arriving.
        waitFor { book.get().shownTexts().contains("Evaluations (1)") }
        val write = Robolectric.buildActivity(BookEvaluationActivity::class.java,
            Intent(app, BookEvaluationActivity::class.java).putExtra("bookId", 103L)).setup().get()
        // no words: the server refuses and the screen stays
        clickText(write.window.decorView, "Publish")
        waitFor { ShadowToast.getTextOfLatestToast() == "Give 1 to 5 stars and write a few words" }
        write.findViewById<EditText>(R.id.ed_content).setText("Made me want to visit Jakarta in the rain.")
        clickText(write.window.decorView, "Publish")
        waitFor { write.isFinishing }
        // No star is chosen in this test, yet the saved score is 5.
        assertEquals(5, comments().last().score)
        waitFor { book.get().shownTexts().contains("Evaluations (2)") } // the open detail page follows
        book.pause().stop().destroy()

        val all = Robolectric.buildActivity(AllEvaluationActivity::class.java,
            Intent(app, AllEvaluationActivity::class.java).putExtra("bookId", 103L)).setup().get()
        // The list shows the new evaluation next to the one already on the server.
        waitFor { all.shownTexts().containsAll(listOf("Made me want to visit Jakarta in the rain.", "Sweet, but too short for me.")) }
        clickText(all.window.decorView, "Sweet, but too short for me.")
        val opened = shadowOf(all).nextStartedActivity
        assertEquals(EvaluationDetailActivity::class.java.name, opened.component!!.className)
        // The clicked evaluation is the book-103 entry with userId 0, and its id travels under
        // "evaluationId".
        assertEquals(comments().first { it.novelId == 103L && it.userId == 0L }.id, opened.getLongExtra("evaluationId", 0))
    }

    @Test
    fun aSignedInUserLikesRepliesDeletesTheirReplyAndReports() {
        signIn("critic")
        // The name is set so the new reply's row can be found by it below.
        val me = server.user("facebook:critic").apply { name = "Critic" }
        val sari = comments().first()
        val activity = detail(sari.id)
        waitFor { activity.shownTexts().containsAll(listOf("The storm chapters kept me up all night. Laras is wonderful.", "Nina", "Wait until the second letter!", "2")) }

        activity.findViewById<View>(R.id.rl_zan).performClick()
        // The first click adds the user's id to the evaluation's likes and the count shows "1
        // +1"; the second click removes it.
        waitFor { activity.shownTexts().contains("1  +1") }
        assertEquals(setOf(me.id), sari.likes)
        activity.findViewById<View>(R.id.rl_zan).performClick()
        waitFor { sari.likes.isEmpty() }

        clickText(activity.window.decorView, "Write a reply…")
        // The reply box is a dialog; tv_send sends the text in ed_replay.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_replay).setText("Agreed!")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        waitFor { activity.shownTexts().contains("Agreed!") }
        assertEquals("Agreed!", sari.replies.last().content)
        // The reply's row shows the user's name and then its text.
        assertEquals(listOf("Critic", "Agreed!"), activity.shownTexts().dropWhile { it != "Critic" }.take(2))

        // only one's own reply has a delete
        clickText(activity.window.decorView, "Delete")
        // The delete pop-up is confirmed with its text field left empty.
        confirmPopup("")
        waitFor { sari.replies.none { it.userId == me.id } && !activity.shownTexts().contains("Agreed!") }
        // the first row's like is now Nina's reply's; the evaluation is not marked liked
        clickText(activity.window.decorView, "Like")
        waitFor { sari.replies.last().likes == setOf(me.id) }
        // Idles before checking that the evaluation itself got no like and that its like icon is
        // not selected.
        idle(300)
        assertTrue(sari.likes.isEmpty() && !activity.findViewById<View>(R.id.img_zan).isSelected)

        clickText(activity.window.decorView, "⋯")
        // ⋯ opens a menu dialog, and its Report entry leads to the confirm pop-up, whose text is
        // the reason.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Report")
        confirmPopup("Spoilers")
        // The server records each report as user id, evaluation id and reason joined by colons.
        waitFor { server.area(CommentArea::class.java).reports == listOf("${me.id}:${sari.id}:Spoilers") }
    }

    @Test
    fun aUserDeletesTheirOwnEvaluationThroughTheMenu() {
        signIn("critic")
        val me = server.user("facebook:critic")
        // Added straight to the server with the signed-in user's id, so the menu offers Delete for
        // it.
        val mine = CommentArea.Comment().apply { id = 500; novelId = 104; userId = me.id; userName = "Critic"; score = 2; content = "Not for me." }
        comments().add(mine)
        val book = bookDetail(104)
        waitFor { book.get().shownTexts().contains("Evaluations (1)") }
        val activity = detail(500)
        waitFor { activity.shownTexts().contains("Not for me.") }
        clickText(activity.window.decorView, "⋯")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Delete")
        confirmPopup("")
        waitFor { activity.isFinishing }
        assertTrue(comments().none { it.id == 500L })
        // The open book page's count drops from 1 to 0.
        waitFor { book.get().shownTexts().contains("Evaluations (0)") }
        book.pause().stop().destroy()
    }

    @Test
    fun aSignedOutUsersLikeAndReplyGoToSignInAndReachNoServer() {
        val sari = comments().first()
        val activity = detail(sari.id)
        waitFor { activity.shownTexts().contains("Wait until the second letter!") }
        activity.findViewById<View>(R.id.rl_zan).performClick()
        // Each action here starts the login screen instead of calling the server.
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        clickText(activity.window.decorView, "Like")
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        clickText(activity.window.decorView, "Write a reply…")
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Idles so any request that was sent has time to land before the server's lists are
        // checked: no likes, and still 2 replies.
        idle(300)
        assertTrue(sari.likes.isEmpty() && sari.replies.all { it.likes.isEmpty() })
        assertEquals(2, sari.replies.size)
    }

    /** Writes [text] in the shown confirm pop-up and confirms. */
    private fun confirmPopup(text: String) {
        // Idles first, so the pop-up opened by the previous click is in place.
        idle()
        // Taken from the application's shadow as the latest PopupWindow; ed_text takes the text
        // and tv_confirm confirms.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as PopupWindow
        popup.contentView.findViewById<EditText>(R.id.ed_text).setText(text)
        popup.contentView.findViewById<View>(R.id.tv_confirm).performClick()
    }
}
