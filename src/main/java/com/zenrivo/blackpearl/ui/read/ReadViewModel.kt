package com.zenrivo.blackpearl.ui.read

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.net.OkHttpClientManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.event.BookshelfEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.persistence.CommentEntity
import com.zenrivo.blackpearl.persistence.HistoryEntity
import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.blackpearl.reader.setting.PageMode
import com.zenrivo.blackpearl.reader.setting.ReadBackground
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.AddBookmarkQuery
import com.zenrivo.novel.server.api.query.BookmarkQuery
import com.zenrivo.novel.server.api.query.ChapterPayInfoQuery
import com.zenrivo.novel.server.api.query.ChapterPayQuery
import com.zenrivo.novel.server.api.query.ChapterReportQuery
import com.zenrivo.novel.server.api.query.ReadPageInterceptionQuery
import com.zenrivo.novel.server.api.service.BookmarkService
import com.zenrivo.novel.server.api.service.BookshelfService
import com.zenrivo.novel.server.api.service.CoinService
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.service.RewardService
import com.zenrivo.novel.server.api.service.UserInterceptionService
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zenrivo.novel.server.api.vo.ChapterPayInfoVo
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zenrivo.novel.server.api.vo.InterceptionInfoVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.RewardUserVo
import com.zenrivo.novel.server.api.vo.UserPayInfoVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.query.PagerQuery
import com.zhexinit.ov.common.query.SortPagerQuery
import id.novelaku.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.File

/**
 * The reader's book: the novel, its chapters, the chapter open and its text, its purchase, the
 * bookmarks, the shelf and the page settings (kept in ReadSettings).
 */
class ReadViewModel : ApiViewModel() {

    /** The book's local row, where the reading progress is kept. */
    var userBook: NovelEntity? = null
    var currentChapter: ChapterVo? = null
    var novel: NovelVo? = null
    var interceptionInfo: InterceptionInfoVo? = null
    var bookmarkList: MutableList<BookmarkVo>? = null
    /**
     * The balance from the last chapterPayInfo; buyChapter subtracts the price from it for
     * coinChanged.
     */
    var coinBalance: Int? = null

    val backgroundIndex = MutableLiveData(ReadSettings.getInstance().background().index)
    val inShelf = MutableLiveData<Boolean>()
    val lightMode = MutableLiveData(ReadSettings.getInstance().background() != ReadBackground.NIGHT)
    val batteryLevel = MutableLiveData<Float>()
    val giftRefresh = MutableLiveData<Any?>()
    val contentId = MutableLiveData<Long>()
    val chapterList = MutableLiveData<List<ChapterVo>>()
    /** The text of the chapter opened, handed to the page loader with [jumpPosition]. */
    val readContent = MutableLiveData<String>()
    val chapterLoaded = MutableLiveData<ChapterVo>()
    val payInfo = MutableLiveData<UserPayInfoVo>()
    val rewardList = MutableLiveData<List<RewardUserVo>>()
    val chapterChanged = MutableLiveData<String>()
    val loadError = MutableLiveData<String>()
    val bookmarkChanged = MutableLiveData<Boolean>()
    val autoBuy = MutableLiveData<Boolean>()
    /** The chapter whose purchase went through. */
    val payResult = MutableLiveData<Long>()
    val novelInfo = MutableLiveData<NovelVo>()
    val shelfAdded = MutableLiveData<Boolean>()
    val bookmarks = MutableLiveData<List<BookmarkVo>>()
    val fontSize = MutableLiveData(ReadSettings.getInstance().getFontSize())
    val pageMode = MutableLiveData(ReadSettings.getInstance().getPageMode())
    val lineSpacing = MutableLiveData(ReadSettings.getInstance().getLineSpacing())
    val popupInfo = MutableLiveData<DialogInfoVo>()
    val coinChanged = MutableLiveData<Int>()
    val chargeDialog = MutableLiveData<DialogInfoVo>()

    /** Where the next text opens: the offset kept, and whether to go there. */
    var jumpPosition = 0L
        private set
    var jumpLastRead = false
        private set

    private fun novelService() = AndroidBase.getService(NovelService::class.java)

    private fun coinService() = AndroidBase.getService(CoinService::class.java)

    private fun bookmarkService() = AndroidBase.getService(BookmarkService::class.java)

    private fun interceptionService() = AndroidBase.getService(UserInterceptionService::class.java)

    private fun signedIn() = !LoginChecker.needLogin(MyApplication.getInstance(), true)

    /**
     * Opens a book at a chapter and offset; without a chapter, where the reader left it, or at its
     * first chapter. Without the server's details the book is the novel of its id.
     */
    fun initBook(bookId: Long, chapterId: Long, pos: Long) {
        val request = RequestBean(bookId)
        // On failure novel still becomes a bare NovelVo holding just the id, so novel?.id users
        // keep working. A null result sets nothing and loads neither chapters nor bookmarks.
        call(request, novelService().getNovelById(request), { novel = NovelVo().apply { id = bookId } }) { vo ->
            if (vo == null) return@call
            novel = vo
            novelInfo.value = vo
            inShelf.value = vo.shelved
            loadChapterList(bookId)
            loadBookmarks(bookId)
        }
        val local = BPDatabase.getInstance().novelDao.getNovelById(bookId)
        // observeForever must be called on the main thread. The observer removes itself on the
        // first value, so later changes to the row never reopen a chapter.
        local.observeForever(object : Observer<NovelEntity?> {
            override fun onChanged(value: NovelEntity?) {
                local.removeObserver(this)
                // With no local row, a fresh entity with only the id, so progress can still be
                // kept for a book never read.
                userBook = value ?: NovelEntity().apply { id = bookId }
                when {
                    // An explicit chapter wins; its offset is jumped to only when positive.
                    chapterId > 0 -> open(chapterId, pos, pos > 0)
                    value != null && value.lastReadChapterId > 0 -> open(value.lastReadChapterId, value.lastReadChapterOffset.toLong(), true)
                    else -> {
                        // The query asks for a single chapter, and the first one returned is
                        // opened at offset 0. An empty list opens nothing.
                        val first = RequestBean(SortPagerQuery(1, 1, bookId, 0))
                        call(first, novelService().getChapters(first)) { list -> list?.firstOrNull()?.let { open(it.id, 0, false) } }
                    }
                }
            }
        })
    }

    /** Opens a book by one of its chapters. */
    fun initChapter(chapterId: Long) {
        val request = RequestBean(chapterId)
        // A null novel opens nothing.
        call(request, novelService().getNovelByChapterId(request)) { vo -> vo?.let { initBook(it.id, chapterId, 0) } }
    }

    private fun loadChapterList(bookId: Long) {
        // Fetched as one page of up to 10000 chapters. neighbour indexes this list by
        // chapterIndex.
        val request = RequestBean(SortPagerQuery(1, 10000, bookId, 0))
        // A null result becomes an empty list, so observers always get a list.
        call(request, novelService().getChapters(request)) { chapterList.value = it?.toList() ?: emptyList() }
    }

    private fun loadBookmarks(bookId: Long) {
        // A visitor gets an empty local list and no request; bookmarks is not set.
        if (!signedIn()) {
            bookmarkList = ArrayList()
            return
        }
        val request = RequestBean(BookmarkQuery(bookId))
        call(request, bookmarkService().getMyBookmark(request)) {
            bookmarkList = ArrayList(it ?: emptyList())
            bookmarks.value = bookmarkList
        }
    }

    /**
     * Opens a chapter at its start: [chapterId], or the one shown again (after a purchase or a
     * failed load).
     */
    fun openChapter(jump: Boolean, chapterId: Long = 0L) {
        // Falls back to the chapter shown. With neither, nothing opens.
        val id = if (chapterId > 0) chapterId else currentChapter?.id ?: return
        open(id, 0, false)
    }

    /** Opens a chapter: one saved on the device from its row and file, any other from the server. */
    private fun open(chapterId: Long, pos: Long, jump: Boolean) {
        // Set before any loading, so the text delivered later opens at this offset.
        jumpPosition = pos
        jumpLastRead = jump
        // Only for the first chapter opened in this model, while currentChapter is still null.
        if (currentChapter == null) loadInterception(chapterId)
        val saved = BPDatabase.getInstance().chapterDao.getAll()
        saved.observeForever(object : Observer<List<ChapterEntity>> {
            override fun onChanged(value: List<ChapterEntity>) {
                saved.removeObserver(this)
                // A saved row counts only when marked downloaded and its file exists. Otherwise
                // the server copy is used.
                val row = value.firstOrNull { it.id == chapterId && it.getSIsDown() }
                // Path under filesDir: books/<novelId>/<chapterId>.txt, e.g. books/12/345.txt. It
                // is only read when row is not null.
                val file = File(MyApplication.getInstance().filesDir, "books/${row?.novelId}/$chapterId.txt")
                if (row != null && file.exists()) {
                    show(ChapterVo().apply {
                        id = row.id
                        novelId = row.novelId
                        name = row.name
                        preId = neighbour(row, value, -1)
                        nextId = neighbour(row, value, 1)
                    }, file.readText())
                    return
                }
                val request = RequestBean(chapterId)
                // A failed request sets loadError to an empty string. A null chapter shows
                // nothing.
                call(request, novelService().getChapterById(request), { loadError.value = "" }) { chapter -> chapter?.let { show(it, null) } }
            }
        })
    }

    /** The chapter before or after a saved one: from the book's chapter list once the server gave it, else among the saved ones. */
    private fun neighbour(row: ChapterEntity, saved: List<ChapterEntity>, step: Int) =
        chapterList.value?.getOrNull(row.chapterIndex + step)?.id
            ?: saved.firstOrNull { it.novelId == row.novelId && it.chapterIndex == row.chapterIndex + step }?.id

    /** Shows the chapter opened: its saved text, else its purchase while locked, else its text from the server. */
    private fun show(chapter: ChapterVo, savedText: String?) {
        // Set first: loadText and refreshPayInfo compare against it to drop results for a chapter
        // no longer shown.
        currentChapter = chapter
        contentId.value = chapter.id
        chapterLoaded.value = chapter
        when {
            // Saved text goes straight to chapterChanged, without the lock check.
            savedText != null -> chapterChanged.value = savedText
            // A locked chapter gets empty text, and its purchase options are fetched.
            chapter.locked == 1 -> {
                readContent.value = ""
                refreshPayInfo()
            }
            else -> loadText(chapter)
        }
    }

    /**
     * Asks, as the book opens, what to say if it is left off the shelf: from the chapter opened, the
     * reading history, the chapters read today and whether the app opened for the first time.
     */
    private fun loadInterception(chapterId: Long) {
        val dao = BPDatabase.getInstance().commentDao
        // Signed-in and guest histories are read from separate queries.
        val histories = if (signedIn()) dao.getUserHistories() else dao.getGuestHistories()
        histories.observeForever(object : Observer<List<HistoryEntity>> {
            override fun onChanged(value: List<HistoryEntity>) {
                histories.removeObserver(this)
                val request = RequestBean(ReadPageInterceptionQuery().apply {
                    // Counts as a first open when the launch count is 0 or 1.
                    firstOpenApp = ReadSettings.getInstance().getLaunchCount() <= 1
                    currentReadChapterId = chapterId
                    // Book ids in the order given; duplicates are kept.
                    userReadNovelIdList = value.map { it.bookId }.toMutableList()
                    todayReadChapterCount = ReadSettings.getInstance().todayReadChapters().toLong()
                })
                call(request, interceptionService().getReadPageInterceptionInfo(request)) { interceptionInfo = it }
            }
        })
    }

    /** The leaving recommendation was followed: the server hears which. */
    fun reportInterceptionClick() {
        // targetId is text; a missing or non-numeric one sends nothing.
        val target = interceptionInfo?.targetId?.toLongOrNull() ?: return
        val request = RequestBean(target)
        call(request, interceptionService().clickCallback(request)) {}
    }

    /** The chapter's text, from its address (the server refuses a locked chapter's). */
    private fun loadText(chapter: ChapterVo) {
        Observable.fromCallable {
            // The !! throws inside fromCallable, so a missing address or body reaches loadError
            // rather than crashing.
            OkHttpClientManager.getOkHttpClient().newCall(Request.Builder().url(chapter.contentUrl!!).build()).execute().use {
                // A non-2xx reply is reported as, e.g., "HTTP 404" in loadError.
                if (!it.isSuccessful) throw IllegalStateException("HTTP " + it.code())
                it.body()!!.string()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (currentChapter === chapter) chapterChanged.value = it }, { loadError.value = it.message })
    }

    /** The purchase options of the locked chapter shown; with auto-buy on and coins enough, it is bought at once. */
    fun refreshPayInfo() {
        // Only for a locked chapter that is currently shown.
        val chapter = currentChapter?.takeIf { it.locked == 1 } ?: return
        if (!signedIn()) {
            // A visitor gets an empty pay info and no request.
            payInfo.value = UserPayInfoVo()
            return
        }
        val request = RequestBean(ChapterPayQuery(chapter.novelId, chapter.id))
        call(request, coinService().chapterPayInfo(request)) { info ->
            if (info == null || currentChapter !== chapter) return@call
            coinBalance = info.balance
            autoBuy.value = info.autoBuy == true
            val single = info.payInfoList?.firstOrNull()
            // Only the first option is tried. E.g. with a price of 30, a balance of 50 buys at
            // once, while a balance of 20 shows the options. A null balance counts as 0.
            if (info.autoBuy == true && single?.discountPrice != null && single.discountPrice!! <= (info.balance ?: 0)) {
                buyChapter(true, single)
            } else {
                payInfo.value = info
            }
        }
    }

    /** Buys the option's chapters from the one shown with coins. */
    fun buyChapter(autoBuy: Boolean, vo: ChapterPayInfoVo) {
        val chapter = currentChapter ?: return
        val query = ChapterPayInfoQuery().apply {
            novelId = chapter.novelId
            chapterId = chapter.id
            count = vo.count
            type = vo.type
            this.autoBuy = autoBuy
            discountPrice = vo.discountPrice
        }
        val request = RequestBean(query)
        call(request, coinService().buyChapterByCondition(request)) {
            ColorUtils.refresh()
            // The balance is worked out locally, e.g. 100 - 30 = 70. A null price subtracts
            // nothing.
            coinChanged.value = (coinBalance ?: 0) - (vo.discountPrice ?: 0)
            // The chapter captured before the call, so this is the one bought even if the reader
            // moved on.
            payResult.value = chapter.id
        }
    }

    fun saveUserBook(userBook: NovelEntity) {
        // The insert runs off the main thread.
        ArchTaskExecutor.getInstance().executeOnDiskIO { BPDatabase.getInstance().novelDao.insert(userBook) }
    }

    /** Keeps the book in the reading history. */
    fun saveHistory() {
        val bookId = novel?.id ?: return
        val entry = CommentEntity().apply {
            this.bookId = bookId
            isGuest = !signedIn()
            readTime = System.currentTimeMillis()
        }
        BPDatabase.getInstance().commentDao.insert(entry)
    }

    fun saveReadTime(novelId: Long, millis: Long) {
        // Only stamps the loaded book; another id is ignored. This changes the entity in memory
        // only; saveUserBook stores it.
        userBook?.takeIf { it.id == novelId }?.lastReadTime = System.currentTimeMillis()
    }

    fun addToShelf(novel: NovelVo) {
        val request = RequestBean(novel.id)
        call(request, AndroidBase.getService(BookshelfService::class.java).addBook(request)) {
            inShelf.value = true
            shelfAdded.value = true
            // Other screens learn of the change through BookshelfEvent.
            EventBus.getDefault().post(BookshelfEvent())
        }
    }

    fun addBookmark(bookmark: BookmarkVo) {
        val request = RequestBean(AddBookmarkQuery(bookmark.novelId, bookmark.chapterId, bookmark.chapterName, bookmark.position, bookmark.content))
        call(request, bookmarkService().addBookmark(request)) {
            // The server's id is written onto the object passed in.
            bookmark.id = it
            bookmarks.value = bookmarkList
        }
    }

    fun deleteBookmarks(list: List<BookmarkVo>) {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNCHECKED_CAST")
        val request = RequestBean(ArrayList(list.mapNotNull { it.id }) as java.util.List<String>)
        call(request, bookmarkService().removeBookmark(request)) {
            bookmarks.value = bookmarkList
            bookmarkChanged.value = true
        }
    }

    /** Asks the server's catalogue whether the chapter may be shown, and hands the text on. */
    fun checkChapter(novelId: Long, chapterId: Long, callback: (Boolean) -> Unit) {
        // Answered at once: true only for the chapter shown, of that novel, when it is not locked.
        callback(currentChapter?.id == chapterId && currentChapter?.novelId == novelId && currentChapter?.locked != 1)
    }

    /** Reports an error in the chapter shown. */
    fun reportChapter(reason: String) {
        val chapter = currentChapter ?: return
        val request = RequestBean(ChapterReportQuery(chapter.novelId, chapter.id, reason))
        call(request, novelService().reportChapter(request)) { ToastUtil.showToast(MyApplication.getInstance().getString(R.string.read_reported)) }
    }

    /** Who gave gifts to the chapter shown. */
    fun loadRewards() {
        val chapter = currentChapter ?: return
        // Only the first 20 givers.
        val request = RequestBean(PagerQuery(1, 20, chapter.id))
        call(request, AndroidBase.getService(RewardService::class.java).getRewardChapterAllUser(request)) { rewardList.value = it?.toList() ?: emptyList() }
    }

    fun onPageTurned() {
        userBook?.lastReadChapterHasReadPage = true
    }

    fun changeFontSize(larger: Boolean) {
        // Steps of 2, kept within 12..32: from 30, larger gives 32; from 32 it stays 32; from 12,
        // smaller stays 12.
        val size = (ReadSettings.getInstance().getFontSize() + if (larger) 2 else -2).coerceIn(12, 32)
        ReadSettings.getInstance().setFontSize(size)
        fontSize.value = size
    }

    fun changeLineSpacing(spacing: Float) {
        ReadSettings.getInstance().setLineSpacing(spacing)
        lineSpacing.value = spacing
    }

    fun changePageMode(mode: PageMode) {
        ReadSettings.getInstance().setPageMode(mode)
        pageMode.value = mode
    }

    fun changeVolumeTurnPage() {
        ReadSettings.getInstance().setVolumeTurnPage(!ReadSettings.getInstance().isVolumeTurnPage())
    }

    /** Night mode on or off: the night background, or back to the last light one. */
    fun changeLightMode() {
        // light is true when night is on now; a null lightMode counts as light, so the toggle goes
        // to night.
        val light = lightMode.value == false
        backgroundIndex.value = if (light) ReadSettings.getInstance().lightBackground() else ReadBackground.NIGHT.index
    }

    /** Keeps the background chosen and tells whether it is the night one. */
    fun applyBackground(index: Int) {
        ReadSettings.getInstance().setBackground(index)
        // Only a non-night background is remembered as the light one to return to.
        if (index != ReadBackground.NIGHT.index) ReadSettings.getInstance().setLightBackground(index)
        // Set only on a change, so observers are not woken for the same value.
        if (lightMode.value != (index != ReadBackground.NIGHT.index)) lightMode.value = index != ReadBackground.NIGHT.index
    }
}
