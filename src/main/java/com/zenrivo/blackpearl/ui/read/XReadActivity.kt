/*
 * Runs the chapter reader screen. It takes the book, chapter and position from the launching
 * intent and passes them to a ReadViewModel, then reacts to that view model's LiveData. Those
 * updates lay chapter text into the page view, show the pay panel or the read-end panel, and keep
 * the menus, bookmarks, theme and battery display current. The page view and the two panels call
 * back through the listener interfaces the activity implements, and menuShown keeps the slide-in
 * menus from being shown or hidden twice. Up to two ads are loaded from configured placements and
 * retried through a weak-referenced handler, and reading time and progress are saved in onPause.
 */
package com.zenrivo.blackpearl.ui.read

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.facebook.appevents.AppEventsLogger
import com.google.gson.Gson
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.ReadBinding
import com.zenrivo.blackpearl.event.ReadEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.reader.page.DataLoadListener
import com.zenrivo.blackpearl.reader.setting.PageMode
import com.zenrivo.blackpearl.reader.setting.PageStyle
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.reader.view.PageView
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.customview.LoadingDialog
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.ui.customview.dialog.PopupDialog2
import com.zenrivo.blackpearl.ui.customview.dialog.RecommendDialog
import com.zenrivo.blackpearl.ui.customview.dialog.ShareDialog
import com.zenrivo.blackpearl.ui.customview.menu.ReadMenuDialog
import com.zenrivo.blackpearl.ui.customview.read.partview.ReadEndPartView
import com.zenrivo.blackpearl.ui.customview.read.partview.ReadPayPartView
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.novelgift.NovelGiftDetailActivity
import com.zenrivo.blackpearl.ui.popupdialog.PopupDialog
import com.zenrivo.blackpearl.ui.rewarddetail.RewardActivity
import com.zenrivo.blackpearl.util.AsyncUtil
import com.zenrivo.blackpearl.util.BrightnessUtil
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.CommonUtil
import com.zenrivo.blackpearl.util.Constant
import com.zenrivo.blackpearl.util.DensityUtil
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.AppLog
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.ReadRecordUtil
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.ShareAddressUtil
import com.zenrivo.novel.server.api.vo.AdvertVo
import com.zenrivo.novel.server.api.vo.BookmarkVo
import com.zenrivo.novel.server.api.vo.ChapterPayInfoVo
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zenrivo.novel.server.api.vo.RewardUserVo

import android.view.MotionEvent
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.zenrivo.blackpearl.persistence.ShelfEntity
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.blackpearl.util.readProgress
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.novel.server.api.vo.UserInfoVo
import com.zenrivo.novel.server.api.vo.UserPayInfoVo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import id.novelaku.R

import com.zenrivo.blackpearl.util.KeyFrom
import com.zenrivo.blackpearl.util.LoginNavigator

import com.zenrivo.blackpearl.ui.vote.VoteActivity
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as the page view's data-load and touch listener and as the listener of the read-end and pay
 * panels, so those views call straight into the overrides below.
 */
class XReadActivity : BaseActivity(), DataLoadListener, PageView.TouchListener, ReadEndPartView.ReadEndListener, ReadPayPartView.PayListener {

    private lateinit var binding: ReadBinding
    private var readyFlag = false
    /**
     * Becomes true only in showBannerAd after the banner layout is inflated, and styleBannerAd
     * returns early while it is false, so bannerAdView is only dereferenced once it exists.
     */
    private var bannerAdLoaded = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Chapter id taken from an intent that carries no bookId, passed alone to the view model's
     * initChapter.
     */
    private var pendingChapterId: Long = 0L
    /**
     * Popup info parsed from the launching intent; onChapterOpened shows it once for the first
     * chapter opened and then clears it, so later chapters do not show it again.
     */
    private var dialogInfo: DialogInfoVo? = null
    /**
     * Pay info of the last chapter purchase handed to the view model from onPayAction.
     */
    private var chapterPayInfo: ChapterPayInfoVo? = null
    private var readEndShown = false
    private var batteryReceiver: BroadcastReceiver? = null
    /**
     * Subscription to ReadEvent on the app event bus; it is disposed in onDestroy so the bus stops
     * calling into a destroyed activity.
     */
    private var readEvents: Disposable? = null
    private var visitorFlag = false
    /**
     * Guards showMenu and hideMenusAnimated, so a second show or hide call returns at once instead
     * of replaying the slide animations.
     */
    private var menuShown = false
    private var payPanelShown = false
    private lateinit var menuDialog: ReadMenuDialog
    private lateinit var animOutTop: Animation
    private lateinit var animFromTop: Animation
    private lateinit var animOutBottom: Animation
    private lateinit var animFromBottom: Animation
    private var restartedFromBackground = false
    private lateinit var animFromRight: Animation
    private lateinit var animOutRight: Animation
    private var bannerAd: NativeBannerAd? = null
    private var adContainer: NativeAdLayout? = null
    private var bannerAdView: LinearLayout? = null
    private var nativeAd: NativeAd? = null
    /**
     * Armed each time a chapter opens; the first page turn past index 0 reports the view and
     * clears it, so each opened chapter is reported at most once.
     */
    private var pageTurnTracked = false
    private var bannerAdvert: AdvertVo? = null
    private var nativeAdvert: AdvertVo? = null
    /**
     * Last reward list from RewardListObserver, kept so onRestart can fill the read-end panel
     * again without a new request.
     */
    private var rewardUsers = ArrayList<RewardUserVo>()
    /**
     * Message codes for ad retries; HostHandler compares an incoming message's what with these to
     * decide whether to reload the native or the banner ad.
     */
    private val nativeAdMessage = 1
    private val bannerAdMessage = 2
    /**
     * Created as a field, so it is bound to the thread that builds the activity; ReadAdListener
     * posts delayed retries to it.
     */
    private val handler = HostHandler(this)
    /**
     * Scoped to this activity through ViewModelProvider, so the same ReadViewModel survives
     * configuration changes; it is created on first access.
     */
    override val viewModel: ReadViewModel by lazy(ReadViewModelInitializer(this))
    private var pageState = 1
    /**
     * Start of the current reading stretch; onResume sets it to now, or to -1 when no chapter is
     * loaded yet, and onPause sets it to 0, and onPause only adds reading time while it is above
     * 0.
     */
    private var readStartTime = System.currentTimeMillis()
    /**
     * Set on every resume; onPause saves the time since then as this session's reading time for
     * the novel.
     */
    private var resumeTime = System.currentTimeMillis()
    /**
     * The report dialog is built on first use, when showReadDialog shows it to a signed-in user.
     */
    private val readDialog: PopupDialog2 by lazy(ReadDialogInitializer(this))
    private var lastNovelId: Long? = 0L
    private val readListener = ReadListener(this)

    /**
     * The flag is stored before the guide is made visible, so once the flag is set the guide is
     * not shown again on later opens.
     */
    private fun showReadGuide() {
        if (!LoginChecker.getBoolean(this, "first_read")) {
            LoginChecker.putBoolean(this, "first_read", true)
            binding.viewGuide.visibility = View.VISIBLE
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            it.dismiss()
        }
        loadingDialog = null
    }

    /**
     * Looks up the banner and native adverts by their fixed ids in the app-init advert list; when
     * no app-init info is present nothing loads, and AdConfigChangedObserver calls this again when
     * the ad config changes. The banner container is made visible as soon as a banner advert is
     * found, before its ad has loaded.
     */
    private fun loadAds() {
        if (Constant.getAppInitInfo().value != null) {
            bannerAdvert = CommonUtil.findAdvert(Constant.getAppInitInfo().value!!.adverInfoList, 102L)
            if (bannerAdvert != null) {
                loadBannerAd()
                binding.nativeBannerAdContainer.visibility = View.VISIBLE
            }
            nativeAdvert = CommonUtil.findAdvert(Constant.getAppInitInfo().value!!.adverInfoList, 110L)
            if (nativeAdvert != null) {
                loadNativeAd()
            }
        }
    }

    /**
     * All six animations are lateinit, so this must run before showMenu, showSettingsPanel or
     * hideMenusAnimated; onCreate calls it before handleIntent starts loading the book.
     */
    private fun loadAnimations() {
        animOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top)
        animFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_from_top)
        animOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom)
        animFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom)
        animFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_from_right)
        animOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right)
    }

    private fun loadNativeAd() {
        // Drops any pending retry first, so a delayed retry from an earlier error does not start a
        // second load after this one.
        handler.removeMessages(nativeAdMessage)
        // Builds a new NativeAd on every call; nativeAdvert must be set, which loadAds checks
        // before the first load and which a retry only follows.
        nativeAd = NativeAd(this, nativeAdvert!!.placementId)
        nativeAd!!.setAdListener(ReadNativeAdListener(this))
        nativeAd!!.loadAd()
    }

    private fun loadBannerAd() {
        // Same retry handling as loadNativeAd, for the banner placement; the listener shows the ad
        // once it has loaded.
        handler.removeMessages(bannerAdMessage)
        bannerAd = NativeBannerAd(this, bannerAdvert!!.placementId)
        bannerAd!!.setAdListener(ReadBannerAdListener(this))
        bannerAd!!.loadAd()
    }

    private fun clearBannerAd() {
        bannerAdLoaded = false
        adContainer?.removeAllViews()
    }

    /**
     * Saves nothing unless both the user book and the current chapter are known; the progress
     * record joins the chapter with the page view's last read position and is saved through the
     * view model. onPause calls it.
     */
    private fun saveReadProgress() {
        if (viewModel.userBook != null && viewModel.currentChapter != null) {
            val userBook = viewModel.userBook!!
            val chapter = viewModel.currentChapter!!
            userBook.readProgress = ReadRecordUtil.create(chapter, binding.readPageview.lastReadPos.toLong())
            viewModel.saveUserBook(viewModel.userBook!!)
        }
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show()
    }

    fun isMenuShown(): Boolean {
        return menuShown
    }

    /**
     * True while the settings panel has replaced the bottom menu, as showSettingsPanel arranges.
     */
    fun isSettingShowing() = binding.SettingsPanel.visibility == View.VISIBLE

    fun hideSetting() = hideMenus()

    /** Lays the chapter shown out with its text, at the place the view model keeps. */
    private fun showChapter(content: String) {
        hideLoading()
        // Loading is hidden first, so with no current chapter the method still clears the spinner
        // before returning without a layout.
        val chapter = viewModel.currentChapter ?: return
        // jumpLastRead and jumpPosition from the view model are passed through to pick the page
        // the chapter opens at.
        binding.readPageview.loadChapter(viewModel.novel, chapter, content, viewModel.jumpLastRead, viewModel.jumpPosition)
    }

    /**
     * Each background setter only writes the style index; BackgroundObserver then applies it,
     * marks the matching swatch and redraws the page.
     */
    fun setBackgroundZero() {
        viewModel.backgroundIndex.value = PageStyle.ZERO.index
    }

    fun setBackgroundFirst() {
        viewModel.backgroundIndex.value = PageStyle.FIRST.index
    }

    fun setBackgroundSecond() {
        viewModel.backgroundIndex.value = PageStyle.SECOND.index
    }

    fun setBackgroundThird() {
        viewModel.backgroundIndex.value = PageStyle.THIRD.index
    }

    fun setBackgroundFour() {
        viewModel.backgroundIndex.value = PageStyle.FOUR.index
    }

    /**
     * Leaves at once when the book is on the shelf. Otherwise a recommend message from the view
     * model's interception info takes priority, and only without one does the plain add-to-shelf
     * confirm dialog appear; an unset inShelf counts as not on the shelf.
     */
    fun onBackOrAddShelf() {
        if (viewModel.inShelf.value == true) {
            finish()
        } else {
            if (viewModel.interceptionInfo != null && !TextUtils.isEmpty(viewModel.interceptionInfo!!.recommendMessage)) {
                RecommendDialog(this, viewModel.interceptionInfo!!.recommendMessage, RecommendCallback(this)).show()
                return
            }
            payPanelShown = false
            val message = ColorUtils.getString(R.string.tip_for_add_to_shelf)
            val ok = ColorUtils.getString(R.string.ok)
            val cancel = ColorUtils.getString(R.string.cancel)
            ConfirmDialog(this, content = message, confirmText = ok, cancelText = cancel, listener = AddShelfCallback(this)).show()
        }
    }

    fun onChapterClick() {
        // Opens the chapter through loadChapter with id 0L, so the menus close and openChapter is
        // called with its first flag true.
        loadChapter(0L)
    }

    fun refreshBookmarkIcon() {
        val list = binding.readPageview.bookmarkInPage
        // A null or empty list of bookmarks on the page hides the bookmark icon; any bookmark on
        // the page shows it.
        if (list != null && list.size != 0) {
            binding.imgBookmark.visibility = View.VISIBLE
        } else {
            binding.imgBookmark.visibility = View.GONE
        }
    }

    fun showReadDialog() {
        // Users who must sign in are sent to the login screen and see no report dialog; for others
        // the lazily built dialog is shown.
        if (LoginChecker.needLogin(this, true)) {
            val intent = Intent(this, LoginDialogActivity::class.java)
            intent.putExtra("key_from", KeyFrom.readDialog)
            startActivity(intent)
        } else {
            readDialog.show()
        }
    }

    fun shareChapter() {
        // Requires a loaded novel; the chapter id may be null when no chapter is open and is
        // passed on as is.
        val shareUrl = ShareAddressUtil.makeChapterAddress(viewModel.novel!!.id, viewModel.currentChapter?.id)
        ShareDialog(this, shareUrl).show()
    }

    fun showMenu() {
        if (menuShown) {
            return
        }

        menuShown = true

        binding.SettingsMenu.visibility = View.VISIBLE
        binding.clickView.visibility = View.VISIBLE

        // Animations are started before the views become visible, so top and bottom menus slide in
        // rather than appear at once.
        binding.topMenu.startAnimation(animFromTop)
        binding.bottomMenu.startAnimation(animFromBottom)

        binding.topMenu.visibility = View.VISIBLE
        binding.bottomMenu.visibility = View.VISIBLE

        // The add-to-shelf button slides in only for a book not on the shelf; an unset inShelf
        // value is treated as not on the shelf.
        if (viewModel.inShelf.value == true) {
            binding.viewAddBookShelf.visibility = View.GONE
        } else {
            binding.viewAddBookShelf.startAnimation(animFromRight)
            binding.viewAddBookShelf.visibility = View.VISIBLE
        }
    }

    fun showMenuDialog() {
        // The dialog is shown first and then told the current chapter id, so it can mark that
        // chapter; with no chapter open nothing is marked.
        menuDialog.show()
        if (viewModel.currentChapter != null) {
            menuDialog.setCurrentChapterId(viewModel.currentChapter!!.id)
        }
    }

    fun showReadEnd() {
        // Places the read-end box at the top of the page loader's content area with no side
        // margins, so it lines up with the text area.
        val params = binding.vReadEndBox.layoutParams as FrameLayout.LayoutParams
        params.topMargin = binding.readPageview.pageLoader.getContentTop()
        params.leftMargin = 0
        params.rightMargin = 0
        binding.vReadEndBox.layoutParams = params
        // Light mode is chosen from the stored background setting: every background except NIGHT
        // counts as light.
        binding.readEndPartView.setLightMode(
            ReadSettings.getInstance().background().index != PageStyle.NIGHT.index
        )
        binding.vReadEndBox.visibility = View.VISIBLE
    }

    fun showSettingsPanel() {
        // The settings panel takes the bottom menu's place; hideMenusAnimated later closes
        // whichever of the two is visible.
        binding.bottomMenu.visibility = View.GONE
        binding.SettingsPanel.startAnimation(animFromBottom)
        binding.SettingsPanel.visibility = View.VISIBLE
        // The seek bar's max is 255 from onCreate; BrightnessSeekListener ignores this
        // programmatic change because fromUser is false.
        binding.navBrightSeek.progress = BrightnessUtil.getBrightness(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 100 comes from addToShelf's login request, so a successful login
                // result adds the book to the shelf.
                100 -> viewModel.addToShelf(viewModel.novel!!)
            }
        }
    }

    override fun onBackPressed() {
        when {
            // Until the page loader is ready, back leaves the screen directly without the menu or
            // shelf prompt; after that an open menu closes first, and only a third press reaches
            // onBackOrAddShelf.
            !binding.readPageview.pageLoader.isReady() -> super.onBackPressed()
            isMenuShown() -> hideMenus()
            else -> onBackOrAddShelf()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding and content view must exist before any binding field below is touched.
        binding = ReadBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        // Block screenshots and screen recording of the reading page
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        binding.setActivity(this)
        binding.setViewModel(viewModel)
        binding.readEndPartView.setListener(this)
        // Opens the vote screen for the current novel, falling back to novel id 0 and light mode
        // when those values are not yet known.
        binding.readEndPartView.findViewById<View>(R.id.btn_vote).setOnClickListener {
            startActivity(Intent(this, VoteActivity::class.java).putExtra("novelId", viewModel.novel?.id ?: 0L).putExtra("from", KeyFrom.readGift).putExtra("lightMode", viewModel.lightMode.value ?: true))
        }
        // The page view gets this activity as host and as its data-load listener, and
        // setTouchListener routes its taps here.
        binding.readPageview.attachActivity(this, this)
        binding.readPageview.setTouchListener(this)
        binding.SettingsPanel.setOnTouchListener(SettingsPanelTouchListener())
        binding.topMenu.setOnTouchListener(TopMenuTouchListener())
        binding.bottomMenu.setOnTouchListener(BottomMenuTouchListener())
        // Any ReadEvent posted on the bus reopens the chapter it names through loadChapter.
        readEvents = EventBus.getInstance().toObservable(ReadEvent::class.java).subscribe(ReadEventConsumer(this))
        menuDialog = ReadMenuDialog(this)
        menuDialog.setCallback(MenuDialogCallback(this))
        // 255 matches the brightness scale used by BrightnessUtil in showSettingsPanel and
        // BrightnessSeekListener.
        binding.navBrightSeek.max = 255
        binding.navBrightSeek.setOnSeekBarChangeListener(BrightnessSeekListener(this))
        binding.navPageSeek.setOnSeekBarChangeListener(PageSeekListener(this))
        val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        batteryReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && "android.intent.action.BATTERY_CHANGED" == intent.action) {
                    val level = intent.getIntExtra("level", 0)
                    val scale = intent.getIntExtra("scale", 1)
                    // Level over scale gives a fraction capped at 1.0; level 57 with scale 100
                    // gives 0.57. A missing level reads as 0 and a missing scale as 1.
                    viewModel.batteryLevel.value = Math.min(1.0f, level * 1.0f / scale)
                }
            }
        }
        // The battery receiver is registered here and unregistered in onDestroy, so each created
        // activity has exactly one registration.
        registerReceiver(batteryReceiver, filter)
        loadAnimations()
        showReadGuide()
        loadAds()
        // handleIntent comes after the listeners, animations and ads are set up, because it shows
        // the loading view and starts the book load.
        handleIntent(intent)
        // Seeds the battery level before any battery broadcast arrives.
        syncBatteryLevel()
    }

    override fun onDestroy() {
        // The page view and read-end panel are released before the superclass runs, then the event
        // subscription and battery receiver are dropped; the receiver is nulled so it is not
        // unregistered twice.
        binding.readPageview.release()
        binding.readEndPartView.release()
        readEvents?.dispose()
        batteryReceiver?.let {
            unregisterReceiver(it)
        }
        batteryReceiver = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key presses, both down and up, go to the page view and its result is returned without
        // calling the superclass.
        return binding.readPageview.handleKeyEvent(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return binding.readPageview.handleKeyEvent(keyCode, event)
    }

    /**
     * A null intent is ignored; otherwise it replaces the stored intent, so later getIntent calls
     * see it, and is handled like a fresh launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        if (viewModel.novel == null) {
            return
        }
        // Daily reading time is added only when readStartTime is above 0, which onResume sets only
        // when a chapter is already loaded.
        if (readStartTime > 0L) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            val now = calendar.time
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            val today = dateFormat.format(now)
            val readTimeStamp = ReadSettings.getInstance().readTimeStamp()
            // Same day: the counter grows by the minutes since readStartTime, rounded up; 90
            // seconds of reading with 12 stored minutes gives ceil(1.5) = 2, so 14 minutes.
            if (today != readTimeStamp) {
                // A new day started: restart the daily reading time counter
                readStartTime = now.time
                // readStartTime was just set to now, so this first value of the new day is only
                // the rounded-up moment between the two clock reads.
                val minutes = Math.ceil((System.currentTimeMillis() - readStartTime).toDouble() / 60000.0f).toInt()
                ReadSettings.getInstance().setReadTime(minutes)
                ReadSettings.getInstance().setReadTimeStamp(today)
            } else {
                val readTime = ReadSettings.getInstance().readTime()
                ReadSettings.getInstance()
                    .setReadTime((readTime + Math.ceil((System.currentTimeMillis() - readStartTime).toDouble() / 60000.0f)).toInt())
            }
            // Writing to the date-changed LiveData notifies its observers that the daily reading
            // time was updated.
            Constant.getDateChanged().value = null
        }
        if (resumeTime > 0L) {
            // Sends the milliseconds since the last resume to the view model as this session's
            // reading time for the novel.
            viewModel.saveReadTime(viewModel.novel!!.id, System.currentTimeMillis() - resumeTime)
        }
        // Zeroing the start time keeps a second onPause before the next resume from counting the
        // same minutes again.
        readStartTime = 0L
        saveReadProgress()
    }

    override fun onRestart() {
        super.onRestart()
        // When the flag is set, the read-end panel is shown again with the cached reward list, or
        // cleared first when that list is empty.
        if (restartedFromBackground) {
            if (rewardUsers.size > 0) {
                binding.readEndPartView.setData(rewardUsers)
                showReadEnd()
            } else {
                binding.readEndPartView.clearData()
                showReadEnd()
            }
        }
    }

    override fun onResume() {
        AppLog.info("ReadActivity onResume...")
        super.onResume()
        // The flag is cleared on every resume, after any onRestart has already read it.
        restartedFromBackground = false
        resumeTime = System.currentTimeMillis()
        // -1 marks a session that began before any chapter was loaded, so onPause skips the daily
        // reading time for it.
        if (binding.readPageview.isChapterLoaded) {
            readStartTime = System.currentTimeMillis()
        } else {
            readStartTime = -1L
        }
    }

    override fun onGiftClick() {
        // The gift row opens only while the pay panel is hidden, and only when the page view
        // manages to reserve the panel's height, converted from dp to pixels, at the end of the
        // page.
        if (binding.readPayPartView.visibility != View.VISIBLE) {
            if (binding.readPageview.reserveEndHeight(DensityUtil.dp2px(this, binding.readEndPartView.composingHeight))) {
                // Writing giftRefresh makes GiftRefreshObserver load the reward list that fills
                // the panel.
                viewModel.giftRefresh.value = null
                binding.readEndPartView.show()
            }
        }
    }

    override fun onRewardListClick() {
        val intent = Intent(this, RewardActivity::class.java)
        // Needs an open chapter; the reward screen gets its novel id and chapter id.
        intent.putExtra("bookId", viewModel.currentChapter!!.novelId)
        intent.putExtra("chapterId", viewModel.currentChapter!!.id)
        intent.addFlags(0)
        startActivity(intent)
    }

    override fun onContinueReadClick() {
        // Continue reading asks the view model to open a chapter with its first flag false, the
        // same path as onLoadChapter.
        onLoadChapter()
    }

    override fun onCenter() {
        showMenu()
    }

    override fun hideLoading() {
        binding.viewLoading.visibility = View.GONE
    }

    override fun showLoading() {
        binding.viewLoading.visibility = View.VISIBLE
        Glide.with(binding.imgLoading.context).asGif().load(R.drawable.novel_loading).into(binding.imgLoading)
        // The old page is cleared and redrawn blank, and the pay and read-end panels are hidden,
        // so nothing from the previous chapter stays on screen while the next one loads.
        binding.readPageview.clearContent()
        binding.readPageview.resetPage()
        binding.readPageview.invalidate()
        binding.readPayPartView.visibility = View.GONE
        binding.vReadEndBox.visibility = View.GONE
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Every observer is tied to this activity's lifecycle. The Constant LiveData are app-wide,
        // so those observers also hear of login, recharge, user info, ad config and unlock changes
        // made on other screens.
        viewModel.chapterList.observe(this, ChapterListObserver(this))
        viewModel.readContent.observe(this, ReadContentObserver(this))
        viewModel.chapterLoaded.observe(this, ChapterLoadedObserver(this))
        viewModel.payInfo.observe(this, PayInfoObserver(this))
        viewModel.inShelf.observe(this, InShelfObserver(this))
        viewModel.rewardList.observe(this, RewardListObserver(this))
        viewModel.chapterChanged.observe(this, ChapterChangedObserver(this))
        viewModel.loadError.observe(this, LoadErrorObserver(this))
        viewModel.bookmarkChanged.observe(this, BookmarkChangedObserver(this))
        viewModel.autoBuy.observe(this, AutoBuyObserver(this))
        viewModel.payResult.observe(this, PayResultObserver(this))
        // Observes every stored user-book row, so the chapter list can grey out chapters as soon
        // as ChapterOpenTask inserts them.
        BPDatabase.getInstance().userBookDao().getAll().observe(this, UserBookObserver(this))
        viewModel.novelInfo.observe(this, NovelInfoObserver(this))
        viewModel.shelfAdded.observe(this, ShelfAddedObserver(this))
        viewModel.bookmarks.observe(this, BookmarksObserver(this))
        viewModel.fontSize.observe(this, FontSizeObserver(this))
        viewModel.pageMode.observe(this, PageModeObserver(this))
        viewModel.lightMode.observe(this, LightModeObserver(this))
        viewModel.backgroundIndex.observe(this, BackgroundObserver(this))
        viewModel.giftRefresh.observe(this, GiftRefreshObserver(this))
        viewModel.lineSpacing.observe(this, LineSpacingObserver(this))
        viewModel.popupInfo.observe(this, PopupInfoObserver(this))
        viewModel.coinChanged.observe(this, CoinChangedObserver(this))
        Constant.getLoginChanged().observe(this, LoginChangedObserver(this))
        Constant.getRechargeChanged().observe(this, RechargeChangedObserver(this))
        Constant.getUserInfoChanged().observe(this, UserInfoChangedObserver(this))
        viewModel.batteryLevel.observe(this, BatteryLevelObserver(this))
        viewModel.chargeDialog.observe(this, ChargeDialogObserver(this))
        Constant.getAdConfigChanged().observe(this, AdConfigChangedObserver(this))
        Constant.getChapterUnlocked().observe(this, ChapterUnlockedObserver(this))
    }

    fun addToShelf() {
        // Request code 100 ties this login to onActivityResult, which adds the book once the login
        // returns RESULT_OK.
        if (LoginChecker.needLogin(this, true)) {
            val intent = Intent(this, LoginDialogActivity::class.java)
            intent.putExtra("key_from", KeyFrom.readAddShelf)
            startActivityForResult(intent, 100)
        } else {
            EventTracker.track(this, "event_details_addshelf", "点击加书架", "阅读页", "", "", "", "", "", "")
            viewModel.addToShelf(viewModel.novel!!)
        }
    }

    fun onBookmarkToggle() {
        if (!LoginChecker.needLogin(this, true)) {
            // Bookmarks are only toggled when a chapter is open and its chargeStatus is not 1;
            // otherwise the method returns with the menus left open.
            if (viewModel.currentChapter != null && viewModel.currentChapter!!.chargeStatus != 1) {
                val list = ArrayList<BookmarkVo>()
                list.addAll(binding.readPageview.bookmarkInPage)
                // With no bookmark on the page the current position is added; with any, every
                // bookmark on the page is removed. The local list changes first so the icon
                // updates before the view model saves the change.
                if (list.size == 0) {
                    val bookmarkVo = binding.readPageview.currentBookmark
                    viewModel.bookmarkList?.add(bookmarkVo)
                    refreshBookmarkIcon()
                    viewModel.addBookmark(bookmarkVo)
                } else {
                    // Works through a copy of the page's bookmarks, so removing entries from the
                    // view model's list does not change the list being iterated.
                    for (bookmark in list) {
                        viewModel.bookmarkList?.remove(bookmark)
                    }
                    refreshBookmarkIcon()
                    viewModel.deleteBookmarks(list)
                }
                hideMenus()
                return
            }
            return
        }
        // Users who must sign in go to the login screen instead, and the menus close.
        val intent = Intent(this, LoginDialogActivity::class.java)
        intent.putExtra("key_from", KeyFrom.readBookmark)
        startActivity(intent)
        hideMenus()
    }

    fun getBookDetail() {
        binding.root.context.startActivity(
            Intent(
                binding.root.context,
                BookDetailActivity::class.java
            ).apply {
                // Requires a loaded novel; the detail screen is opened for its id.
                putExtra("bookId", viewModel.novel!!.id)
                putExtra("key_from", KeyFrom.readBookDetail)
            }
        )
    }

    fun hideGuideView() {
        binding.viewGuide.visibility = View.GONE
    }

    fun hideMenus() {
        // Both wrappers close the same menus; the instant form is used before a chapter change, so
        // no slide-out plays over the loading view.
        hideMenusAnimated(true)
    }

    fun hideMenusInstant() {
        hideMenusAnimated(false)
    }

    fun syncBatteryLevel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // On API 21 and later the battery capacity percentage becomes a fraction, 80 giving
            // 0.8; older versions get a fixed 0.99.
            viewModel.batteryLevel.value =
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) / 100f
        } else {
            viewModel.batteryLevel.value = 0.99f
        }
    }

    fun hideReadEnd() {
        // INVISIBLE hides the read-end box, while showLoading uses GONE.
        binding.vReadEndBox.visibility = View.INVISIBLE
    }

    fun isReadEndShown(): Boolean {
        return readEndShown
    }

    private fun setStatusBarStyle(isLight: Boolean) {
        // Below API 21 the status bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isLight) {
                window.statusBarColor = ColorUtils.getColor(R.color.colorReadTitleLight)
            } else {
                window.statusBarColor = ColorUtils.getColor(R.color.colorBlack)
            }
        }
    }

    private fun styleBannerAd(isLight: Boolean) {
        // Nothing to style until a banner ad has been inflated; LightModeObserver calls this even
        // before any ad loads.
        if (!bannerAdLoaded) {
            return
        }
        val adSponsoredLabel = bannerAdView!!.findViewById<TextView>(R.id.native_banner_ad_sponsored_label)
        val adTitle = bannerAdView!!.findViewById<TextView>(R.id.native_banner_ad_title)
        val adBackground = bannerAdView!!.findViewById<View>(R.id.view_ad)
        val adCallToAction = bannerAdView!!.findViewById<View>(R.id.native_banner_ad_call_to_action) as Button
        val adSocialContext = bannerAdView!!.findViewById<View>(R.id.native_banner_ad_social_context) as TextView
        // Light mode uses dark text on the light ad background, and dark mode the reverse; each
        // branch sets the same five views so the two themes never mix.
        if (isLight) {
            adTitle.setTextColor(ColorUtils.getColor(R.color.colorBlack))
            adSponsoredLabel.setBackgroundColor(ColorUtils.getColor(R.color.colorPureBlack))
            adSponsoredLabel.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            adBackground.setBackgroundColor(ColorUtils.getColor(R.color.colorReadAdLight))
            adCallToAction.setBackgroundResource(R.drawable.bg_ad_detail_button_dark)
            adCallToAction.setTextColor(ColorUtils.getColor(R.color.colorBlack))
            adSocialContext.setTextColor(ColorUtils.getColor(R.color.colorBlack))
        } else {
            adTitle.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            adSponsoredLabel.setBackgroundColor(ColorUtils.getColor(R.color.colorBlack))
            adSponsoredLabel.setTextColor(ColorUtils.getColor(R.color.colorDarkGray))
            adBackground.setBackgroundColor(ColorUtils.getColor(R.color.colorReadAdDark))
            adCallToAction.setBackgroundResource(R.drawable.bg_ad_detail_button_light)
            adCallToAction.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            adSocialContext.setTextColor(ColorUtils.getColor(R.color.colorWhite))
        }
    }

    override fun loadChapter(chapterId: Long) {
        // Closes menus without animation, then asks the view model to open the given chapter; the
        // event bus, the chapter menu, the pay result and onChapterClick all come through here.
        hideMenusInstant()
        viewModel.openChapter(true, chapterId)
    }

    override fun onVoteClick() {
        if (LoginChecker.needLogin(this, true)) {
            startActivity(Intent(this, LoginDialogActivity::class.java).apply {
                putExtra("key_from", KeyFrom.readGiftLogin)
            })
        } else {
            // A signed-in user with no open chapter or novel gets no gift screen.
            if (viewModel.currentChapter == null || viewModel.novel == null) {
                return
            }
            // An unset light mode is treated as light.
            val lightMode = if (viewModel.lightMode.value != null) {
                viewModel.lightMode.value!!
            } else {
                true
            }
            startActivity(NovelGiftDetailActivity.createIntentWithChapter(this, viewModel.novel!!.id, viewModel.currentChapter?.id, KeyFrom.readGift, lightMode))
        }
    }

    override fun onBuyChapter(chapterId: Long?) {
        // PayResultObserver passes the bought chapter's id, so the purchase reopens that chapter;
        // the id must not be null.
        loadChapter(chapterId!!)
    }

    fun logContentView(contentId: String) {
        // Logs a standard content-view app event, with the given string as its content id.
        val eventName = "fb_mobile_content_view"
        val logger = AppEventsLogger.newLogger(this)
        val parameters = Bundle()
        parameters.putString("fb_content_id", contentId)
        logger.logEvent(eventName, parameters)
    }

    fun logSubscribe(orderId: String, price: Double) {
        val logger = AppEventsLogger.newLogger(this)
        val parameters = Bundle()
        parameters.putString("fb_content_id", orderId)
        parameters.putString("fb_currency", "IDR")
        logger.logEvent("Subscribe", price, parameters)
    }

    override fun onPageJumped(index: Int): Boolean {
        // A jump from the seek bar counts as a retry, so on the last page the read-end panel
        // appears at once instead of waiting for a page-turn animation.
        return onPageTurn(index, false, true)
    }

    fun onChapterChanged(content: String) {
        // Shows the loading view, then asks the view model whether the current chapter may be
        // shown; ChapterCallback lays out the text only when it may. Needs a current chapter with
        // a novel id.
        showLoading()
        val callback = ChapterCallback(this, content)
        viewModel.checkChapter(viewModel.currentChapter!!.novelId!!, viewModel.currentChapter!!.id, callback)
    }

    fun hideMenusAnimated(animate: Boolean) {
        if (!menuShown) {
            return
        }

        menuShown = false

        // SettingsMenu stays visible; only its top part, whichever bottom part is showing and the
        // add-to-shelf button are hidden.
        binding.SettingsMenu.visibility = View.VISIBLE
        binding.clickView.visibility = View.GONE
        if (animate) {
            binding.topMenu.startAnimation(animOutTop)
        }
        binding.topMenu.visibility = View.GONE

        // The bottom area closed is whichever is showing: the bottom menu, or the settings panel
        // that showSettingsPanel swapped in for it.
        if (binding.bottomMenu.visibility == View.VISIBLE) {
            if (animate) {
                binding.bottomMenu.startAnimation(animOutBottom)
            }
            binding.bottomMenu.visibility = View.GONE
        } else {
            if (animate) {
                binding.SettingsPanel.startAnimation(animOutBottom)
            }
            binding.SettingsPanel.visibility = View.GONE
        }
        if (binding.viewAddBookShelf.visibility == View.VISIBLE) {
            binding.viewAddBookShelf.visibility = View.GONE
            // The add-to-shelf slide-out is started after the view is set to GONE.
            if (animate) {
                binding.viewAddBookShelf.startAnimation(animOutRight)
            }
        }
    }

    override fun onLoadChapter() {
        // Closes menus without animation and asks the view model to open a chapter with its first
        // flag false.
        hideMenusInstant()
        viewModel.openChapter(false)
    }

    private fun handleIntent(intent: Intent) {
        if (intent.hasExtra("dialogInfoVo")) {
            // A malformed popup JSON is printed and skipped, so reading still starts.
            try {
                dialogInfo = Gson().fromJson(intent.getStringExtra("dialogInfoVo"), DialogInfoVo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // An intent with a bookId loads the whole book, with chapterId and pos defaulting to 0;
        // one without it loads only the given chapter.
        if (intent.hasExtra("bookId")) {
            showLoading()
            viewModel.initBook(
                intent.getLongExtra("bookId", 0L), intent.getLongExtra("chapterId", 0L),
                intent.getLongExtra("pos", 0L)
            )
        } else {
            pendingChapterId = intent.getLongExtra("chapterId", 0L)
            viewModel.initChapter(pendingChapterId)
        }
    }

    private fun showBannerAd(ad: NativeBannerAd?) {
        // Nothing happens unless the ad reports it has loaded. The ad's earlier view registration
        // is dropped, and the container is emptied before the new layout is added, so repeated
        // loads do not stack banners.
        if (ad != null && ad.isAdLoaded) {
            bannerAdLoaded = true
            ad.unregisterView()
            adContainer = binding.root.findViewById(R.id.native_banner_ad_container)
            val inflater = LayoutInflater.from(binding.root.context)
            bannerAdView = inflater.inflate(R.layout.view_native_banner_ad, adContainer, false) as LinearLayout
            adContainer!!.removeAllViews()
            adContainer!!.addView(bannerAdView)
            val adChoicesContainer = binding.root.findViewById<View>(R.id.banner_ad_choices_container) as RelativeLayout
            // The ad options view is inserted at index 0 of a cleared choices container, so only
            // one copy is shown.
            val adOptionsView = AdOptionsView(binding.root.context, ad, adContainer)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)
            val adTitle = bannerAdView!!.findViewById<View>(R.id.native_banner_ad_title) as TextView
            val adSocialContext = bannerAdView!!.findViewById<View>(R.id.native_banner_ad_social_context) as TextView
            val adSponsoredLabel = bannerAdView!!.findViewById<View>(R.id.native_banner_ad_sponsored_label) as TextView
            val adIconView = bannerAdView!!.findViewById<View>(R.id.native_banner_icon_view) as AdIconView
            val adCallToAction = bannerAdView!!.findViewById<View>(R.id.native_banner_ad_call_to_action) as Button
            adCallToAction.text = ad.adCallToAction
            // The call-to-action button stays in the layout but is invisible when the ad has no
            // call to action.
            adCallToAction.visibility = if (!ad.hasCallToAction()) View.INVISIBLE else View.VISIBLE
            adTitle.text = ad.advertiserName
            adSocialContext.text = ad.adSocialContext
            adSponsoredLabel.text = ad.sponsoredTranslation
            val clickableViews = ArrayList<View>()
            clickableViews.add(adTitle)
            clickableViews.add(adCallToAction)
            clickableViews.add(adIconView)
            // Only the title, button and icon are registered as clickable views for the ad.
            ad.registerViewForInteraction(bannerAdView, adIconView, clickableViews)
            // Styles the new banner for the current light mode, which must already be set.
            styleBannerAd(viewModel.lightMode.value!!)
        }
    }

    override fun onPayRefresh() {
        val chapter = viewModel.currentChapter
        // A chapter with locked equal to 1 is opened again; otherwise only the pay info is
        // refreshed. Login changes, recharges and unlocks all come through here.
        if (chapter != null && chapter.locked == 1) {
            viewModel.openChapter(false, 0L)
        } else {
            viewModel.refreshPayInfo()
        }
    }

    fun selectBackground(index: Int) {
        binding.navBgColor1.isSelected = false
        binding.navBgColor2.isSelected = false
        binding.navBgColor3.isSelected = false
        binding.navBgColor4.isSelected = false
        binding.navBgColor5.isSelected = false
        // Indexes 0 to 4 map to the five swatches in order; any other index leaves none selected.
        when (index) {
            0 -> binding.navBgColor1.isSelected = true
            1 -> binding.navBgColor2.isSelected = true
            2 -> binding.navBgColor3.isSelected = true
            3 -> binding.navBgColor4.isSelected = true
            4 -> binding.navBgColor5.isSelected = true
        }
    }

    override fun onChapterOpened(chapterTitle: String?, hasPrev: Boolean, hasNext: Boolean) {
        // Nothing is done while the novel is unknown, so the one-time popup waits for a later
        // chapter open.
        if (viewModel.novel == null) {
            return
        }
        val dialogInfoVo = dialogInfo
        if (dialogInfoVo != null) {
            PopupDialog.startDialogForNovel(this, dialogInfoVo, viewModel.novel!!.id)
            dialogInfo = null
        }
        // Records the opened chapter and history through ChapterOpenTask, then arms the page-turn
        // report for this chapter.
        AsyncUtil.create(ChapterOpenTask(this)).start()
        pageTurnTracked = true
    }

    override fun setSeekMax(max: Int) {
        binding.navPageSeek.max = max
    }

    override fun onPageTurnRequest(index: Int, isLeft: Boolean): Boolean {
        return onPageTurn(index, isLeft, false)
    }

    fun onPageTurn(index: Int, isLeft: Boolean, isRetry: Boolean): Boolean {
        // The first turn past page 0 after a chapter opens notifies the view model and logs the
        // content view once, using the view model's content id.
        if (index > 0 && pageTurnTracked) {
            pageTurnTracked = false
            viewModel.onPageTurned()
            logContentView(viewModel.contentId.value.toString())
            EventTracker.track(
                this, "event_chapter_click", "翻页点击",
                "阅读页", "", "", "" + viewModel.contentId.value.toString(), "", "", ""
            )
        }

        refreshBookmarkIcon()

        // The page seek bar follows the page index, and the page view refreshes its bookmark state
        // for the new page.
        binding.navPageSeek.progress = index
        binding.readPageview.updateBookmarkState()

        if (binding.readPageview.isLastPage()) {
            // With an animated page mode and no retry, showing the read-end panel is left to a
            // runnable the page view holds, which checks isLastPage again; in NONE mode or on a
            // jump it shows at once.
            if (ReadSettings.getInstance().getPageMode() != PageMode.NONE && !isRetry) {
                binding.readPageview.setPendingRunnable(ReloadRunnable(this))
            } else {
                showReadEnd()
            }
            // Both paths return true, so the page view always treats the turn as handled.
            return true
        }
        hideReadEnd()
        return true
    }

    override fun getBookmarks(chapterId: Long): MutableList<BookmarkVo>? {
        // Returns a copy of the view model's bookmark list whatever chapterId is passed, or null
        // when there is no list.
        return viewModel.bookmarkList?.let {
            ArrayList(it)
        }
    }

    override fun onPayAction(autoBuy: Boolean, vo: ChapterPayInfoVo) {
        // A user who must sign in is marked as not a visitor and sent to login, and nothing is
        // bought.
        if (LoginChecker.needLogin(MyApplication.getInstance(), true)) {
            LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", false)
            LoginNavigator.goLogin(MyApplication.getInstance(), true, false)
            return
        }
        // A discount price the user can pay buys the chapter at once. Otherwise, if price-select
        // info exists, the pay popup opens for the current chapter, and with neither nothing
        // happens.
        if (vo.discountPrice != null && isPriceAffordable(vo.discountPrice)) {
            chapterPayInfo = vo
            viewModel.buyChapter(autoBuy, vo)
        } else if (vo.priceSelectDialogInfo != null) {
            EventTracker.track(this, "event_top_up", "书籍付费", "充值页", "", "", "", "", "", "")
            PopupDialog.startPayPopup(this, vo, 1, viewModel.currentChapter!!.novelId, viewModel.currentChapter!!.id, autoBuy)
        }
    }

    /**
     * True only for a signed-in user whose stored coin balance covers a price that is at least 0;
     * a balance of 50 with a price of 30 passes, and a price of -1 fails. Needs the price and the
     * coin balance to be set.
     */
    private fun isPriceAffordable(price: Int?): Boolean {
        val application = MyApplication.getInstance()
        if (!LoginChecker.needLogin(application, true)) {
            val balance: Int = viewModel.coinBalance!!
            if (balance >= price!! && price >= 0) {
                return true
            }
        }
        return false
    }

    override fun onPagesChanged(index: Int, count: Int) {
    }

    override fun onPageSwitch() {
    }

    override fun isImmersiveStatusBar(): Boolean {
        // This screen does not use an immersive status bar; setStatusBarStyle colours the bar
        // instead.
        return false
    }

    /**
     * Holds the activity weakly, so a retry message pending for 60 seconds does not keep a
     * finished activity in memory; once the activity is gone, messages are dropped.
     */
    class HostHandler(host: XReadActivity) : Handler() {
        private val hostRef: WeakReference<XReadActivity> = WeakReference(host)

        override fun handleMessage(message: Message?) {
            val activity = hostRef.get() ?: return
            val what = message!!.what
            if (what == activity.nativeAdMessage) {
                activity.loadNativeAd()
            } else if (what == activity.bannerAdMessage) {
                activity.loadBannerAd()
            }
        }
    }

    companion object {
        /**
         * bookId is added only when above 0, so a zero id sends handleIntent down the chapter-only
         * path. NEW_TASK allows starting from a non-activity context, and CLEAR_TOP clears
         * activities above an existing reader in the task.
         */
        fun buildIntent(ctx: Context, bookId: Long, chapterId: Long, dialogInfoVo: DialogInfoVo): Intent {
            val intent = Intent(ctx, XReadActivity::class.java)
            if (bookId > 0L) {
                intent.putExtra("bookId", bookId)
            }
            intent.putExtra("chapterId", chapterId)
            // The popup info travels as JSON and handleIntent parses it back with Gson.
            intent.putExtra("dialogInfoVo", Gson().toJson(dialogInfoVo))
            intent.putExtra("pos", 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    private class ReadViewModelInitializer(private val activity: XReadActivity) : () -> ReadViewModel {
        /**
         * Resolves the view model through an activity-scoped provider on the first access of the
         * lazy viewModel.
         */
        override fun invoke() = ViewModelProvider(activity).get(ReadViewModel::class.java)
    }

    /** The reader's report of an error in the chapter, with the reason written. */
    private class ReadDialogInitializer(private val activity: XReadActivity) : () -> PopupDialog2 {
        override fun invoke() = PopupDialog2(activity, object : PopupDialog2.OnClickListener {
            override fun onClick(text: String) {
                activity.viewModel.reportChapter(text)
            }
        })
    }

    private class ReadListener(val activity: XReadActivity)

    /**
     * Inherits only the retry on error; a loaded native ad triggers nothing here.
     */
    private class ReadNativeAdListener(private val activity: XReadActivity) : ReadAdListener(activity, activity.nativeAdMessage)

    private class ReadBannerAdListener(private val activity: XReadActivity) : ReadAdListener(activity, activity.bannerAdMessage) {
        override fun onAdLoaded(ad: Ad) {
            // Shows the banner held in the activity field, not the ad passed to the callback.
            activity.showBannerAd(activity.bannerAd)
        }
    }

    /** A failed ad load is tried again after a minute. */
    private open class ReadAdListener(private val activity: XReadActivity, private val message: Int) : NativeAdListener {
        override fun onError(ad: Ad, adError: AdError) {
            // Posts the listener's own message code; HostHandler turns it back into a fresh load,
            // which first removes any retry still pending.
            activity.handler.sendEmptyMessageDelayed(message, 60_000)
        }

        override fun onAdLoaded(ad: Ad) {}
    }

    private class RecommendCallback(private val activity: XReadActivity) : RecommendDialog.Callback {
        /**
         * Reports the click before starting the add-to-shelf flow, which may first ask the user to
         * sign in.
         */
        override fun onAdd() {
            activity.viewModel.reportInterceptionClick()
            activity.addToShelf()
        }

        override fun onLeave() {
            activity.finish()
        }
    }

    /** Leaving a book not on the shelf: add it first, or just leave. */
    private class AddShelfCallback(private val activity: XReadActivity) : ConfirmDialog.IOnConfirm {
        override fun onNegative() {
            activity.finish()
        }

        override fun onPositive() {
            activity.addToShelf()
            // The screen closes only for a signed-in user; otherwise it stays open so the login
            // result can add the book in onActivityResult.
            if (!LoginChecker.needLogin(activity, true)) activity.finish()
        }
    }

    /** Keeps touches on a menu from reaching the page below. */
    private class SettingsPanelTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent) = true
    }

    /**
     * Like the settings panel, the top and bottom menus consume every touch.
     */
    private class TopMenuTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent) = true
    }

    private class BottomMenuTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent) = true
    }

    private class ReadEventConsumer(private val activity: XReadActivity) : Consumer<ReadEvent> {
        override fun accept(event: ReadEvent) {
            activity.loadChapter(event.chapterId)
        }
    }

    private class MenuDialogCallback(private val activity: XReadActivity) : ReadMenuDialog.Callback {
        override fun onChapterSelected(chapterId: Long) {
            activity.loadChapter(chapterId)
        }
    }

    private class BrightnessSeekListener(private val activity: XReadActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags change the brightness, so the programmatic update in
            // showSettingsPanel does not write one.
            if (fromUser) BrightnessUtil.setBrightness(activity, progress)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    private class PageSeekListener(private val activity: XReadActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Jumps only when the drag ends, not at each step, and the page view then reports the
            // jump through onPageJumped.
            activity.binding.readPageview.jumpToPage(seekBar.progress)
        }
    }

    private class ChapterListObserver(private val activity: XReadActivity) : Observer<List<ChapterVo>> {
        override fun onChanged(value: List<ChapterVo>) {
            // The full chapter list goes to the chapter menu dialog.
            activity.menuDialog.setData(value)
        }
    }

    /** A locked chapter: its page without text, under the pay panel. */
    private class ReadContentObserver(private val activity: XReadActivity) : Observer<String> {
        override fun onChanged(value: String) {
            activity.showChapter(value)
        }
    }

    private class ChapterLoadedObserver(private val activity: XReadActivity) : Observer<ChapterVo> {
        override fun onChanged(value: ChapterVo) {
            // A loaded chapter becomes the marked entry in the chapter menu, and the pay panel is
            // hidden.
            activity.menuDialog.setCurrentChapterId(value.id)
            activity.binding.readPayPartView.visibility = View.GONE
        }
    }

    private class PayInfoObserver(private val activity: XReadActivity) : Observer<UserPayInfoVo> {
        override fun onChanged(value: UserPayInfoVo) {
            val panel = activity.binding.readPayPartView
            // Null flags count as false, a missing balance as 0 and a missing price list as empty;
            // the panel's login state comes from LoginChecker.
            panel.setListener(activity)
            panel.bindPayInfo(value.autoBuy == true, value.firstBuy == true, LoginChecker.needLogin(activity, true),
                value.showAutoBuy == true, value.balance ?: 0, value.payInfoList ?: emptyList())
            panel.visibility = View.VISIBLE
        }
    }

    private class InShelfObserver(private val activity: XReadActivity) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (value) activity.binding.viewAddBookShelf.visibility = View.GONE
        }
    }

    private class RewardListObserver(private val activity: XReadActivity) : Observer<List<RewardUserVo>> {
        override fun onChanged(value: List<RewardUserVo>) {
            // The list is copied into the activity's own field, which onRestart reuses.
            activity.rewardUsers = ArrayList(value)
            activity.binding.readEndPartView.setData(activity.rewardUsers)
        }
    }

    /** An open chapter's text arrived. */
    private class ChapterChangedObserver(private val activity: XReadActivity) : Observer<String> {
        override fun onChanged(value: String) {
            activity.onChapterChanged(value)
        }
    }

    /** The chapter did not load: a page that reloads it when tapped. */
    private class LoadErrorObserver(private val activity: XReadActivity) : Observer<String> {
        override fun onChanged(value: String) {
            // Whatever the error text, loading is hidden and, when a current chapter exists, it is
            // laid out with empty text.
            activity.hideLoading()
            if (activity.viewModel.currentChapter != null) activity.showChapter("")
        }
    }

    private class BookmarkChangedObserver(private val activity: XReadActivity) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            // A bookmark change updates both the icon and the page view's bookmark state.
            activity.refreshBookmarkIcon()
            activity.binding.readPageview.updateBookmarkState()
        }
    }

    private class AutoBuyObserver(private val activity: XReadActivity) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            activity.binding.readPayPartView.setAutoBuy(value)
        }
    }

    private class PayResultObserver(private val activity: XReadActivity) : Observer<Long> {
        override fun onChanged(value: Long) {
            // The payment result is the bought chapter's id, which opens it again.
            activity.onBuyChapter(value)
        }
    }

    /** The chapters read are grey in the chapter list. */
    private class UserBookObserver(private val activity: XReadActivity) : Observer<List<ShelfEntity>> {
        override fun onChanged(value: List<ShelfEntity>) {
            // Gathers the chapter ids of every stored row into a set for the chapter menu.
            activity.menuDialog.setReadChapters(value.map { it.chapterId }.toSet())
        }
    }

    private class NovelInfoObserver(private val activity: XReadActivity) : Observer<NovelVo> {
        override fun onChanged(value: NovelVo) {
            activity.menuDialog.setTitle(value.name)
        }
    }

    private class ShelfAddedObserver(private val activity: XReadActivity) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            // The add-to-shelf button is hidden for good and a toast confirms the add.
            activity.binding.viewAddBookShelf.visibility = View.GONE
            ToastUtil.showToast(activity.getString(R.string.read_shelf_added))
        }
    }

    private class BookmarksObserver(private val activity: XReadActivity) : Observer<List<BookmarkVo>> {
        override fun onChanged(value: List<BookmarkVo>) {
            activity.refreshBookmarkIcon()
            activity.binding.readPageview.updateBookmarkState()
        }
    }

    /** A new font size or line spacing: the chapter is laid out again. */
    private class FontSizeObserver(private val activity: XReadActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // The page loader is reset and the chapter is composed again from page 0.
            activity.binding.readPageview.pageLoader.reset()
            activity.binding.readPageview.composePage(0)
        }
    }

    private class LineSpacingObserver(private val activity: XReadActivity) : Observer<Float> {
        override fun onChanged(value: Float) {
            activity.binding.readPageview.pageLoader.reset()
            activity.binding.readPageview.composePage(0)
        }
    }

    private class PageModeObserver(private val activity: XReadActivity) : Observer<PageMode> {
        override fun onChanged(value: PageMode) {
            // Exactly one of the four mode buttons is selected before the page view switches mode.
            activity.binding.navModeNone.isSelected = value == PageMode.NONE
            activity.binding.navModeTranslation.isSelected = value == PageMode.TRANSLATION
            activity.binding.navModeCover.isSelected = value == PageMode.COVER
            activity.binding.navModeScroll.isSelected = value == PageMode.SCROLL
            activity.binding.readPageview.updatePageMode()
        }
    }

    private class LightModeObserver(private val activity: XReadActivity) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            // The light flag goes to the read-end panel, the pay panel, the status bar and the
            // banner ad.
            activity.binding.readEndPartView.setLightMode(value)
            activity.binding.readPayPartView.applyTheme(value)
            activity.setStatusBarStyle(value)
            activity.styleBannerAd(value)
        }
    }

    private class BackgroundObserver(private val activity: XReadActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // The view model applies the background, the matching swatch is marked and the page is
            // redrawn in the new colours.
            activity.viewModel.applyBackground(value)
            activity.selectBackground(value)
            activity.binding.readPageview.refreshPage()
        }
    }

    /** The gift row opened: its givers are fetched. */
    private class GiftRefreshObserver(private val activity: XReadActivity) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            activity.viewModel.loadRewards()
        }
    }

    private class PopupInfoObserver(private val activity: XReadActivity) : Observer<DialogInfoVo> {
        override fun onChanged(value: DialogInfoVo) {
            // Popup info from the view model opens the popup for the current novel, whose id may
            // be null.
            PopupDialog.startDialogForNovel(activity, value, activity.viewModel.novel?.id)
        }
    }

    private class CoinChangedObserver(private val activity: XReadActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // The coin balance kept in the view model is what isPriceAffordable compares prices
            // against.
            activity.viewModel.coinBalance = value
        }
    }

    /** After signing in or out, the chapter shown is opened again for that user. */
    private class LoginChangedObserver(private val activity: XReadActivity) : Observer<Boolean> {
        /**
         * Skips the first delivery, which LiveData makes with the current value when an observer
         * is added, so only later login changes refresh the chapter.
         */
        private var first = true

        override fun onChanged(value: Boolean) {
            if (first) first = false else activity.onPayRefresh()
        }
    }

    /** A payment went through: the locked chapter may open now. */
    private class RechargeChangedObserver(private val activity: XReadActivity) : Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            // Only a successful recharge while the pay panel is showing refreshes the chapter.
            if (value == true && activity.binding.readPayPartView.visibility == View.VISIBLE) activity.onPayRefresh()
        }
    }

    private class UserInfoChangedObserver(private val activity: XReadActivity) : Observer<UserInfoVo?> {
        override fun onChanged(value: UserInfoVo?) {
            // A null user info or coin value leaves the stored balance as it was.
            value?.coin?.let { activity.viewModel.coinBalance = it }
        }
    }

    private class BatteryLevelObserver(private val activity: XReadActivity) : Observer<Float> {
        override fun onChanged(value: Float) {
            // The page loader draws the battery level as a fraction between 0 and 1.
            activity.binding.readPageview.pageLoader.setBatteryLevel(value)
        }
    }

    private class ChargeDialogObserver(private val activity: XReadActivity) : Observer<DialogInfoVo> {
        override fun onChanged(value: DialogInfoVo) {
            PopupDialog.startDialogForNovel(activity, value, activity.viewModel.novel?.id)
        }
    }

    private class AdConfigChangedObserver(private val activity: XReadActivity) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            activity.loadAds()
        }
    }

    private class ChapterUnlockedObserver(private val activity: XReadActivity) : Observer<Long> {
        override fun onChanged(value: Long) {
            // Only an unlock of the chapter shown now refreshes it.
            if (activity.viewModel.currentChapter?.id == value) activity.onPayRefresh()
        }
    }

    /** The chapter may be shown: its text goes to the pages. */
    private class ChapterCallback(private val activity: XReadActivity, private val content: String) : (Boolean) -> Unit {
        override fun invoke(readable: Boolean) {
            // Loading is hidden either way; an unreadable chapter keeps the blank page that
            // showLoading left.
            activity.hideLoading()
            if (readable) activity.showChapter(content)
        }
    }

    /** Keeps the chapter opened as read and the book in the reading history. */
    private class ChapterOpenTask(private val activity: XReadActivity) : Runnable {
        /**
         * The chapter is read when the task is built, before it is started, so a later chapter
         * change does not alter which chapter it records.
         */
        private val chapter = activity.viewModel.currentChapter
        private val viewModel = activity.viewModel

        override fun run() {
            val read = chapter ?: return
            BPDatabase.getInstance().userBookDao().insert(ShelfEntity().apply {
                chapterId = read.id
                // A missing novel id is stored as 0.
                novelId = read.novelId ?: 0
            })
            ReadSettings.getInstance().addTodayReadChapter()
            viewModel.saveHistory()
        }
    }

    /** After the turn to the book's last page, the read-end panel. */
    private class ReloadRunnable(private val activity: XReadActivity) : Runnable {
        override fun run() {
            // Checks isLastPage again when the runnable runs, since the page may have changed
            // after the runnable was set.
            if (activity.binding.readPageview.isLastPage()) activity.showReadEnd()
        }
    }
}
