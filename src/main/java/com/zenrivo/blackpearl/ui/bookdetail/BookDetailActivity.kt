/*
 * Shows the detail screen for one novel. The book id and the tracking source come from the
 * launching intent or from saved state. initData resets the views and asks BookDetailViewModel to
 * load the novel, its evaluations, comments and chapters; observers registered in observeViewModel
 * then write those results back into the bound views. The public methods taking a View open other
 * screens, sending the user to LoginDialogActivity first whenever LoginChecker.needLogin says so.
 * EventBus subscriptions and LiveData observers are small nested classes holding the activity, and
 * most of them start another load for whatever bookId is current when they fire.
 */
package com.zenrivo.blackpearl.ui.bookdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenrivo.blackpearl.databinding.ActivityBookDetailBinding
import com.zenrivo.blackpearl.event.BookshelfEvent
import com.zenrivo.blackpearl.event.CommentEvent
import com.zenrivo.blackpearl.event.DownloadEvent
import com.zenrivo.blackpearl.event.GiftEvent
import com.zenrivo.blackpearl.event.LoginSuccessEvent
import com.zenrivo.blackpearl.event.LogoutEvent
import com.zenrivo.blackpearl.event.RechargeEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.ui.authorpage.AuthorPageActivity
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.billboard.BillboardActivity
import com.zenrivo.blackpearl.ui.bookdetail.content.ContentActivity
import com.zenrivo.blackpearl.ui.bookshelf.BookRecommendAdapter
import com.zenrivo.blackpearl.ui.bookstore.BookEvaluationAdapter
import com.zenrivo.blackpearl.ui.category.BestsellerListActivity
import com.zenrivo.blackpearl.ui.category.CategoryActivity
import com.zenrivo.blackpearl.ui.customview.dialog.ShareDialog
import com.zenrivo.blackpearl.ui.download.DownloadActivity
import com.zenrivo.blackpearl.ui.evaluation.AllEvaluationActivity
import com.zenrivo.blackpearl.ui.evaluation.BookEvaluationActivity
import com.zenrivo.blackpearl.ui.evaluation.EvaluationDetailActivity
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.novelgift.NovelGiftDetailActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.blackpearl.util.ShareAddressUtil
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.util.image.ImageLoader
import com.zenrivo.novel.server.api.query.CommentQuery
import com.zenrivo.novel.server.api.vo.CommentVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.RewardUserVo
import com.zenrivo.novel.server.api.vo.UserInfoVo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.ui.read.XReadActivity
import id.novelaku.R
import java.io.Serializable
import kotlin.math.ceil

class BookDetailActivity : BaseActivity() {

    /**
     * Created on first access through ViewModelProvider, so the same instance is reused for this
     * activity's lifetime and is also the one bound into the layout.
     */
    override val viewModel: BookDetailViewModel by lazy {
        ViewModelProvider(this).get(BookDetailViewModel::class.java)
    }
    private lateinit var binding: ActivityBookDetailBinding
    /**
     * True while the brief is clamped to five lines; false when it is shown in full or has not
     * been measured yet. BriefLayoutChecker sets it to false and then calls openAndClose, which
     * leaves it true.
     */
    private var expanded: Boolean? = false

    private val recommendAdapter = BookRecommendAdapter()
    /**
     * One query object is reused for every comment load. initData sets its novelId, and onRestart
     * and CommentHandler reload with it later, so those reloads always ask for the current book.
     */
    private val commentQuery = CommentQuery()
    private val evaluationAdapter = BookEvaluationAdapter()

    /**
     * Set in every branch of initData, which runs before any state can be saved.
     * onSaveInstanceState writes it back under the same key.
     */
    private lateinit var from: String
    /**
     * Stays 0 until initData reads it. If a new intent carries no bookId extra, the previous id is
     * kept and that book is loaded again.
     */
    private var bookId: Long = 0
    /**
     * Mirrors the novel's rank, or 0 when the novel has none. vote passes it to
     * BestsellerListActivity as the position extra.
     */
    private var rank: Int? = 0
    private var position: Int = 0
    private var novels: List<NovelVo>? = null
    /**
     * Ids of the stored chapter rows of this book whose sIsDown flag is true. ChapterListObserver
     * replaces the list each time the chapter table changes.
     */
    private var pendingIds: List<Long> = ArrayList()
    /** The EventBus subscriptions, ended when the screen is destroyed. */
    private val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookDetailBinding.inflate(layoutInflater)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        setContentView(binding.root)
        // Clears the flag on creation, so a value left from earlier cannot trigger the reload in
        // onRestart.
        LoginChecker.putBoolean(this, "isevalua", false)
        // Listeners are registered before initData. The handlers read activity.bookId and
        // commentQuery when an event arrives, not when they are registered, so they follow later
        // changes made by onNewIntent.
        registerListeners()
        initData(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that initData reads the new extras. The null bundle means
        // only the intent is consulted, never saved state.
        this.intent = intent
        initData(null)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads evaluations and comments only when the flag has been set to true while the
        // screen was stopped. The flag is reset first, so each setting causes one reload.
        if (LoginChecker.getBoolean(this, "isevalua")) {
            LoginChecker.putBoolean(this, "isevalua", false)
            viewModel.loadEvaluationInfo(bookId)
            viewModel.loadComments(commentQuery)
        }
    }

    /**
     * Resets every field that shows novel data to a placeholder and hides the gift and expand
     * views. Without this, a second book opened through onNewIntent would briefly show the first
     * book's text. The method then picks the book id and starts every load for it.
     */
    private fun initData(savedInstanceState: Bundle?) {
        //初始化
        binding.tvTitle.text = ""
        binding.tvName.text = ""
        binding.tvAuthor.text = ""
        binding.tvBookContentNum.text = "Sudah Diperbarui Sampai Bab 0"
        binding.tvStatus.text = ""
        binding.tvStar.text = "-- >"
        binding.tvBookDec.text = ""
        binding.tvRank.text = "—"
        binding.viewGift.visibility = View.GONE
        binding.tvOpen.visibility = View.GONE
        expanded = false
        // Intent extras win over saved state. On a restore where the intent still holds bookId,
        // the bundle is never read.
        if (intent.hasExtra("bookId")) {
            bookId = intent.getLongExtra("bookId", 0)
        } else if (savedInstanceState != null && savedInstanceState.containsKey("bookId")) {
            bookId = savedInstanceState.getLong("bookId", 0)
        }
        viewModel.loadNovel(bookId)
        // novelId must be set before loadComments reads the query. Later reloads reuse the same
        // query object.
        commentQuery.novelId = bookId
        commentQuery.sortType = 0
        viewModel.loadComments(commentQuery)
        viewModel.loadEvaluationInfo(bookId)
        // Same order of precedence as for bookId, with TrackKeys.bookDetail as the fallback when
        // neither source has a value.
        if (intent.hasExtra("key_from")) {
            from = intent.getStringExtra("key_from")
        } else if (savedInstanceState != null && savedInstanceState.containsKey("key_from")) {
            from = savedInstanceState.getString("key_from")!!
        } else {
            from = TrackKeys.bookDetail
        }
        // Fires on every initData, including each onNewIntent, not only on first creation.
        EventTracker.track(
            this,
            "event_details_read_comment",
            "\u7b80\u4ecb",
            "\u70b9\u51fb\u67e5\u770b\u8bc4\u8bba",
            "",
            "",
            "",
            "",
            "",
            ""
        )
        binding.recyclerRecommend.adapter = recommendAdapter
        binding.rcyEvaluation.adapter = evaluationAdapter
        // The star bar is display only; showNovel sets its value from the score.
        binding.starBar.isClickable = false
        // Also called by fresh and DownloadCallback. RefreshDoneObserver stops the refresh spin
        // after the view model reports the result.
        viewModel.refreshChapters(bookId)
    }

    private fun registerListeners() {
        evaluationAdapter.setOnItemClickListener(EvaluationItemClickListener(this))
        evaluationAdapter.setOnItemChildClickListener(EvaluationItemChildClickListener(this))
        recommendAdapter.setOnItemClickListener(RecommendItemClickListener(this))
        subscriptions.addAll(
            EventBus.getDefault().toObservable(LoginSuccessEvent::class.java).subscribe(LoginSuccessHandler(this)),
            EventBus.getDefault().toObservable(LogoutEvent::class.java).subscribe(LogoutHandler(this)),
            EventBus.getDefault().toObservable(RechargeEvent::class.java).subscribe(RechargeHandler(this)),
            EventBus.getDefault().toObservable(BookshelfEvent::class.java).subscribe(BookshelfHandler(this)),
            EventBus.getDefault().toObservable(CommentEvent::class.java).subscribe(CommentHandler(this)),
            EventBus.getDefault().toObservable(GiftEvent::class.java).subscribe(GiftHandler(this)),
            EventBus.getDefault().toObservable(DownloadEvent::class.java).subscribe(DownloadCallback(this)))
    }

    override fun onDestroy() {
        // clear disposes all the EventBus subscriptions, so no handler can reach this activity
        // after it is destroyed. It runs before super.onDestroy.
        subscriptions.clear()
        super.onDestroy()
    }

    fun allevaluation(view: View) {
        EventTracker.track(
            this,
            "event_details_readall_comment",
            "\u7b80\u4ecb",
            "\u70b9\u51fb\u67e5\u770b\u5168\u90e8\u8bc4\u8bba",
            "",
            "",
            "",
            "",
            "",
            ""
        )
        val intent = Intent(this, AllEvaluationActivity::class.java)
        intent.putExtra("bookId", bookId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun download(view: View) {
        // needLogin is asked first. A signed-out user goes to login tagged with
        // TrackKeys.downloadLogin and nothing is downloaded.
        if (LoginChecker.needLogin(this, true)) {
            val loginIntent = Intent(this, LoginDialogActivity::class.java)
            loginIntent.putExtra("key_from", TrackKeys.downloadLogin)
            startActivity(loginIntent)
        } else {
            // Tapping before the novel has loaded does nothing, because DownloadActivity needs the
            // whole novel passed as a Serializable extra.
            if (viewModel.novel.value == null) {
                return
            }
            val intent = Intent(this, DownloadActivity::class.java)
            intent.putExtra("novel", viewModel.novel.value as Serializable)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // MORE_DOWNLOAD's result branch does nothing.
            startActivityForResult(intent, MORE_DOWNLOAD)
        }
    }

    fun evaluation(view: View) {
        if (LoginChecker.needLogin(this, true)) {
            startActivity(Intent(this, LoginDialogActivity::class.java))
        } else {
            EventTracker.track(
                this,
                "event_details_write_comment",
                "\u7b80\u4ecb",
                "\u70b9\u51fb\u5199\u8bc4\u8bba",
                "",
                "",
                "",
                "",
                "",
                ""
            )
            val intent = Intent(this, BookEvaluationActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    fun fresh(view: View) {
        // The spin keeps running until RefreshDoneObserver clears the animation on ivRefresh.
        val mAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_more)
        mAnimation.interpolator = LinearInterpolator()
        binding.ivRefresh.startAnimation(mAnimation)
        viewModel.refreshChapters(bookId)
    }

    fun vote(view: View) {
        val intent = Intent(this, BestsellerListActivity::class.java)
        intent.putExtra("position", rank)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun content(view: View) {
        EventTracker.track(this, "event_details_catalog", "简介", "点击目录", "", "", "", "", "", "")
        val intent = Intent(this, ContentActivity::class.java)
        intent.putExtra("id", bookId)
        // Before the novel loads, the cover URL and name extras are null; only the id is certain.
        intent.putExtra("book_url", viewModel.novel.value?.coverUrl)
        intent.putExtra("name", viewModel.novel.value?.name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun gotoCategory(view: View) {
        val intent = Intent(this, CategoryActivity::class.java)
        intent.putExtra("tag", viewModel.novel.value?.typeId)
        startActivity(intent)
    }

    fun openAndClose(view: View) {
        // Toggles between two states. When clamped (true), the brief gets unlimited lines and the
        // up icon. Otherwise it gets five lines and the open icon, and the flag becomes true. The
        // !! relies on every write to the flag being non-null.
        if (expanded!!) {
            binding.tvOpen.text = "Sebagian"
            binding.tvOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_read_content_up, 0)
            expanded = false
            binding.tvBookDec.maxLines = Integer.MAX_VALUE
        } else {
            binding.tvOpen.text = "Semua"
            binding.tvOpen.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, R.mipmap.icon_item_open, 0
            )
            expanded = true
            binding.tvBookDec.maxLines = 5
        }
    }

    fun addBook(v: View) {
        if (LoginChecker.needLogin(this@BookDetailActivity, true)) {
            val intent = Intent(this, LoginDialogActivity::class.java)
            intent.putExtra("key_from", TrackKeys.addShelfLogin)
            startActivity(intent)
        } else if (viewModel.isInShelf.value != null) {
            if (!viewModel.isInShelf.value!!) {
                val currentUser = UserManager.currentUser()
                // The tracking event is sent only for free novels, and it is split by whether
                // vipType equals 1. A paid novel is still added, just without tracking.
                if (viewModel.novel.value != null && viewModel.novel.value!!.free!!) {
                    if (currentUser?.vipType == 1) {
                        EventTracker.track(
                            this,
                            "event_details_addshelf",
                            "\u7b80\u4ecb",
                            "VIP\u70b9\u51fb\u52a0\u4e66\u67b6",
                            "",
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                    } else {
                        EventTracker.track(
                            this,
                            "event_details_addshelf",
                            "\u7b80\u4ecb",
                            "\u975eVIP\u70b9\u51fb\u52a0\u4e66\u67b6",
                            "",
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                    }
                }
                // Called for every book not on the shelf, whether or not tracking ran.
                // ShelfStateObserver updates the button label from the result.
                viewModel.addToShelf()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored. Only TEXT and PAY_GIFT do anything: they reload
        // the novel using the id held by the bound view model, which is this same viewModel.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PLAY_BOOK -> {
                }
                MORE_DOWNLOAD -> {
                }
                TEXT -> viewModel.loadNovel(
                    binding.viewModel?.novel?.value?.id,
                    true
                )
                PAY_GIFT -> viewModel.loadNovel(
                    binding.viewModel?.novel?.value?.id,
                    true
                )
            }
        }
    }

    fun readBook(view: View) {
        EventTracker.track(this, "event_details_read", "简介", "点击阅读", "", "", "", "", "", "")
        // Nothing is opened here. The view model answers through readAction, and
        // ReadActionObserver starts the reader.
        viewModel.startRead()
    }

    fun share(view: View) {
        // Built from the current novel id and chapterId values; before they load, either may be
        // null.
        val infoUrl = ShareAddressUtil.makeChapterAddress(viewModel.novel.value?.id, viewModel.chapterId.value)
        val shareCallback = ShareReporter()
        ShareDialog(this, infoUrl, shareCallback = shareCallback).show()
    }

    /**
     * Used by BriefLayoutChecker to put the flag into the not-clamped state before calling
     * openAndClose.
     */
    fun setExpanded(expanded: Boolean?) {
        this.expanded = expanded
    }

    fun goToStarRank(view: View) {
        startActivity(Intent(this, BillboardActivity::class.java))
    }

    fun goToGiftDetail(v: View) {
        if (LoginChecker.needLogin(this@BookDetailActivity, true)) {
            val intent = Intent(this, LoginDialogActivity::class.java)
            intent.putExtra("key_from", TrackKeys.giftLogin)
            startActivity(intent)
        } else {
            EventTracker.track(
                this,
                "event_details_prize",
                "简介",
                "点击打赏",
                "",
                "",
                "",
                "",
                "",
                ""
            )
            val dataId = viewModel.novel.value!!.id
            val intent = NovelGiftDetailActivity.createIntent(this, dataId, TrackKeys.giftDetail)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivityForResult(intent, PAY_GIFT)
        }
    }

    fun gotoAuthorPage(v: View) {
        val intent = Intent(this, AuthorPageActivity::class.java)
        intent.putExtra("authorId", viewModel.novel.value?.userId)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun showNovel() {
        // A local book reads its cover from a file named cover in the book's local path; any other
        // book uses the novel's coverUrl. Both show the default cover while loading.
        if (viewModel.isLocalBook()) {
            val request = ImageLoader.with(this)
            request.url("${viewModel.localBookPath()}/cover")
            request.placeholder(R.drawable.bg_default_cover)
            request.into(binding.ivCover)
        } else {
            val request = ImageLoader.with(this)
            request.url(viewModel.novel.value?.coverUrl)
            request.placeholder(R.drawable.bg_default_cover)
            request.into(binding.ivCover)
        }
        binding.tvTitle.text = viewModel.novel.value?.name
        binding.tvName.text = viewModel.novel.value?.name
        binding.tvAuthor.text = viewModel.novel.value?.authorName

        binding.tvBookContentNum.text = "Sudah Diperbarui Sampai Bab ${viewModel.novel.value?.totalChapters}"
        // The status text joins the type name with the completion string. The other branch also
        // appends the formatted word count and the words label.
        binding.tvStatus.text = "${viewModel.novel.value?.typeName}/" + (if (viewModel.novel
                .value?.completed!!
        ) ColorUtils.getString(R.string.end) else ColorUtils.getString(R.string.unfinished) + "/" + PriceFormatter.formatWordCount(
            viewModel.novel.value?.realWordCount!!
        ) + " " + ColorUtils.getString(R.string.words))
        binding.tvBookDec.text = viewModel.novel.value?.brief

        // A score below 2 hides the number and shows the few-evaluations view instead. For
        // example, 1.5 hides it and 2 shows "2".
        if (viewModel.novel.value?.akuScore!! < 2) {
            binding.tvStarNum.visibility = View.GONE
            binding.tvEvaluationLess.visibility = View.VISIBLE
        } else {
            binding.tvStarNum.visibility = View.VISIBLE
            binding.tvEvaluationLess.visibility = View.GONE
            binding.tvStarNum.text = viewModel.novel.value?.akuScore.toString()
        }

        // The score is rounded up and then halved to fit the star bar. For example, 7.3 becomes 8,
        // then 4.0 stars; 9 becomes 4.5.
        var dataScore = (ceil(viewModel.novel.value?.akuScore!!.toDouble()) / 2).toFloat()
        binding.starBar.setStar(dataScore)

        // A null or zero rank shows "-- >" and stores 0, so vote never sends a stale rank from an
        // earlier book.
        if (viewModel.novel.value?.rank != null && viewModel.novel.value?.rank != 0) {
            binding.tvStar.text =
                "${PriceFormatter.formatNumber(viewModel.novel.value?.rank?.toDouble())} >"
            rank = viewModel.novel.value?.rank
        } else {
            binding.tvStar.text = "-- >"
            rank = 0
        }
        // The gift view is only ever made visible here. It goes hidden again only through
        // initData, so an unsigned novel loaded after a signed one keeps it hidden.
        if (viewModel.novel.value?.signed != null && viewModel.novel.value?.signed!!) {
            binding.viewGift.visibility = View.VISIBLE
            binding.tvGiftTime.text = "${getString(
                R.string.tip_sender_num, PriceFormatter.formatNumber(
                    viewModel.novel.value!!.rewardUsers?.toDouble()
                )
            )} >"
        }

        // Posted so that the line count is read after the new brief has been laid out. Read right
        // away, lineCount would still describe the old text.
        binding.tvBookDec.post(BriefLayoutChecker(this))
    }

    //当前Activity销毁时保存用户数据
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so initData can recover both values on recreation when the intent lacks them.
        outState.putString("key_from", from)
        outState.putLong("bookId", bookId)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each observer is tied to this activity's lifecycle, so updates arrive only while it is
        // started and stop when it is destroyed.
        viewModel.recommendList.observe(this, RecommendListObserver(this))
        viewModel.commentList.observe(this, CommentListObserver(this))
        viewModel.novel.observe(this, NovelObserver(this))
        viewModel.chapterId.observe(this, ChapterIdObserver(this))
        viewModel.isInShelf.observe(this, ShelfStateObserver(this))
        // Observes every stored chapter row, not only this book's rows; ChapterListObserver
        // filters them by bookId.
        BPDatabase.getInstance().chapterDao.getAll().observe(this, ChapterListObserver(this))
        // If this LiveData already holds a value when observation starts, it is delivered at once,
        // which triggers a novel reload alongside the one from initData.
        com.zenrivo.blackpearl.util.UserManager.userLiveData().observe(this, UserObserver(this))
        viewModel.readAction.observe(this, ReadActionObserver(this))
        viewModel.refreshDone.observe(this, RefreshDoneObserver(this))
        viewModel.giftInfo.observe(this, GiftInfoObserver(this))
    }

    companion object {

        /**
         * Request codes for startActivityForResult. Only their distinctness matters to
         * onActivityResult, not their order.
         */
        private const val PLAY_BOOK = 100
        private const val MORE_DOWNLOAD = 101
        private const val TEXT = 103
        private const val PAY_GIFT = 102
    }

    private class EvaluationItemClickListener(private val activity: BookDetailActivity) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) = activity.openEvaluation(position)
    }

    private class EvaluationItemChildClickListener(private val activity: BookDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) = activity.openEvaluation(position)
    }

    private fun openEvaluation(position: Int) {
        // An evaluation with a null id opens the detail screen with id 0.
        startActivity(EvaluationDetailActivity.newIntent(this, evaluationAdapter.data[position].id ?: 0))
    }

    private class RecommendItemClickListener(private val activity: BookDetailActivity) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
            activity.openNovelPage(activity.recommendAdapter.data[position].id)
    }

    /** Sign-in, sign-out, a recharge, a shelf change or a gift: the novel again (shelf state, givers). */
    private open class NovelReloader<T>(private val activity: BookDetailActivity) : Consumer<T> {
        /**
         * Every subclass reloads the current bookId with the same flag, whatever the event
         * carries.
         */
        override fun accept(event: T) = activity.viewModel.loadNovel(activity.bookId, true)
    }

    private class LoginSuccessHandler(activity: BookDetailActivity) : NovelReloader<LoginSuccessEvent>(activity)

    private class LogoutHandler(activity: BookDetailActivity) : NovelReloader<LogoutEvent>(activity)

    private class RechargeHandler(activity: BookDetailActivity) : NovelReloader<RechargeEvent>(activity)

    private class BookshelfHandler(activity: BookDetailActivity) : NovelReloader<BookshelfEvent>(activity)

    private class GiftHandler(activity: BookDetailActivity) : NovelReloader<GiftEvent>(activity)

    /** An evaluation written: the evaluations and their count again. */
    private class CommentHandler(private val activity: BookDetailActivity) : Consumer<CommentEvent> {
        override fun accept(event: CommentEvent) {
            activity.viewModel.loadEvaluationInfo(activity.bookId)
            activity.viewModel.loadComments(activity.commentQuery)
        }
    }

    /** Chapters downloaded: the chapters again. */
    private class DownloadCallback(private val activity: BookDetailActivity) : Consumer<DownloadEvent> {
        override fun accept(event: DownloadEvent) = activity.viewModel.refreshChapters(activity.bookId)
    }

    /** A shared link is reported. */
    private inner class ShareReporter : ShareDialog.Callback {
        override fun onShare(url: String) {
            EventTracker.track(this@BookDetailActivity, "event_details_share", "简介", "点击分享", url, "", "", "", "", "")
        }
    }

    /** A brief longer than 5 lines starts clamped, with the control to open it. */
    private class BriefLayoutChecker(private val activity: BookDetailActivity) : Runnable {
        override fun run() {
            activity.binding.run {
                // A brief of five lines or fewer keeps tvOpen hidden, as initData left it. A
                // longer one shows the control and is clamped through openAndClose.
                if (tvBookDec.lineCount <= 5) return
                tvOpen.visibility = View.VISIBLE
                activity.setExpanded(false)
                activity.openAndClose(tvOpen)
            }
        }
    }

    private class RecommendListObserver(private val activity: BookDetailActivity) : Observer<List<NovelVo>> {
        /**
         * Passes the adapter a copy, so the adapter never holds the list owned by the LiveData.
         */
        override fun onChanged(list: List<NovelVo>) = activity.recommendAdapter.setNewData(ArrayList(list))
    }

    private class CommentListObserver(private val activity: BookDetailActivity) : Observer<List<CommentVo>> {
        override fun onChanged(list: List<CommentVo>) = activity.evaluationAdapter.setNewData(ArrayList(list))
    }

    private class NovelObserver(private val activity: BookDetailActivity) : Observer<NovelVo?> {
        override fun onChanged(novel: NovelVo?) {
            // A null novel leaves the views as they are, so the placeholders from initData stay
            // until a novel arrives.
            if (novel != null) activity.showNovel()
        }
    }

    /** The chapter to read and share is taken from the view model when the user asks. */
    private class ChapterIdObserver(private val activity: BookDetailActivity) : Observer<Long?> {
        override fun onChanged(chapterId: Long?) {
            // Stores the id as the view's tag. share and readBook read the chapter from the view
            // model, not from this tag.
            activity.binding.tvBookContentNum.tag = chapterId
        }
    }

    private class ShelfStateObserver(private val activity: BookDetailActivity) : Observer<Boolean> {
        override fun onChanged(inShelf: Boolean) {
            // Shows the in-shelf label when true and the add-to-shelf label otherwise. addBook
            // reads the same isInShelf value to decide whether to act.
            activity.binding.tvAddBook.setText(if (inShelf) R.string.in_shelf else R.string.add_to_shelf)
        }
    }

    /** The chapters of this book kept on the device. */
    private class ChapterListObserver(private val activity: BookDetailActivity) : Observer<List<ChapterEntity>> {
        override fun onChanged(rows: List<ChapterEntity>) {
            // Rebuilt on every table change. For example, rows with novelIds 5 and 6 and bookId 5
            // keep only novel 5's rows that are marked with sIsDown.
            activity.pendingIds = rows.filter { it.novelId == activity.bookId && it.sIsDown }.map { it.id }
        }
    }

    /** Signed in or out: the novel again, with the shelf state of who is signed in now. */
    private class UserObserver(private val activity: BookDetailActivity) : Observer<UserInfoVo?> {
        /**
         * Runs for sign-in, sign-out and any other change of the current user value, including a
         * null user.
         */
        override fun onChanged(user: UserInfoVo?) = activity.viewModel.loadNovel(activity.bookId, true)
    }

    /** The novel and chapter to read: the reader opens at them. */
    private class ReadActionObserver(private val activity: BookDetailActivity) : Observer<Pair<NovelVo, Long?>> {
        override fun onChanged(action: Pair<NovelVo, Long?>) {
            // A null chapter id is sent as 0L. The book id comes from the novel in the pair, not
            // from this activity's bookId.
            activity.startActivity(Intent(activity, XReadActivity::class.java).putExtra("bookId", action.first.id).putExtra("chapterId", action.second ?: 0L))
        }
    }

    private class RefreshDoneObserver(private val activity: BookDetailActivity) : Observer<Boolean> {
        /**
         * Stops the spin from fresh whether the refresh succeeded or not; the Boolean value is
         * ignored.
         */
        override fun onChanged(done: Boolean) = activity.binding.ivRefresh.clearAnimation()
    }

    /** Who gave the most. */
    private class GiftInfoObserver(private val activity: BookDetailActivity) : Observer<List<RewardUserVo>> {
        override fun onChanged(givers: List<RewardUserVo>) {
            // An empty list clears the text. Names that are null become empty strings in the join,
            // so ["A", null] becomes "A, " inside the formatted string.
            activity.binding.tvGiftUsers.text =
                if (givers.isEmpty()) "" else activity.getString(R.string.gift_givers, givers.joinToString(", ") { it.userName ?: "" })
        }
    }
}
