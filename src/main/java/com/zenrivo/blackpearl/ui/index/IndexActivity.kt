/*
 * Hosts the app's four main tabs in a pager driven by a bottom bar, and sends everything that can
 * open the app through handleIntent: tab extras, push bundles, first-open and Facebook links,
 * intent data and Firebase dynamic links. Tab changes from the bar's callback or from selectTab
 * end in onPosChanged, which also shows the next waiting in-app dialog for the chosen tab. Shared
 * LiveData from Constant, UserManager and the chapter database feed small observer classes that
 * refresh the user, set bottom-bar red dots or open links. onResume refreshes the user, may offer
 * the check-in dialog and limits how often the VIP point request runs. Push bundles aimed at one
 * user are checked off the main thread against the signed-in id before handleNotificationType acts
 * on their type.
 */
package com.zenrivo.blackpearl.ui.index

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.bean.PushDialogInfo
import com.zenrivo.blackpearl.event.MessageEvent
import com.zenrivo.blackpearl.databinding.ActivityIndexBinding
import com.zenrivo.blackpearl.firebase.listener.InAppMessageListener
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.bookshelf.BookShelfFragment
import com.zenrivo.blackpearl.ui.bookstore.BookStoreFragment
import com.zenrivo.blackpearl.ui.bookstore.RankFragment
import com.zenrivo.blackpearl.ui.customview.BottomContainer
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.ui.customview.popup.PopupManager
import com.zenrivo.blackpearl.ui.customview.signin.SignInView
import com.zenrivo.blackpearl.ui.popupdialog.PopupDialog
import com.zenrivo.blackpearl.ui.profile.ProfileFragment
import com.zenrivo.blackpearl.ui.read.XReadActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.AppInfo
import com.zenrivo.blackpearl.util.AppLog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.Constant
import com.zenrivo.blackpearl.util.DateBroadcastReceiver
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.ExitDialogHelper
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.LoginNavigator
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.util.UrlUtil
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.CheckinVo
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zenrivo.novel.server.api.vo.LogoutInterceptionInfoVo
import com.zenrivo.seedsdk.SeedSdk
import id.novelaku.R
import analytics.sdk.core.helper.DataBrainHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_index.*
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * 入口 Activity
 */
class IndexActivity : BaseActivity(), BottomContainer.PosChangeListener {

    /**
     * Set in onCreate by DataBindingUtil.setContentView. The bottom bar and pager are reached
     * through it, while onBackPressed and onPosChanged use the synthetic vp_content of the same
     * layout.
     */
    private lateinit var binding: ActivityIndexBinding

    /**
     * Fetched lazily, so the first access ties the view model to this activity's ViewModelStore,
     * and it survives configuration changes.
     */
    override val viewModel: IndexViewModel by lazy {
        ViewModelProviders.of(this).get(IndexViewModel::class.java)
    }

    /**
     * The pager's pages in tab order: 0 is BookShelfFragment, 1 BookStoreFragment, 2 RankFragment
     * and 3 ProfileFragment. The fragmentPos extras and onPosChanged use these indexes, and
     * onBackPressed casts position 0.
     */
    private val fragments: List<Fragment> = listOf(
            BookShelfFragment(),
            BookStoreFragment(),
            RankFragment(),
            ProfileFragment()
    )

    /**
     * Wall-clock milliseconds at which onCreate ran, read through getStartTime.
     */
    private var startTime: Long = 0

    // set once the activity has handled a link from the intent data
    private var fbFirebaseIntent = false

    /**
     * Registered for ACTION_DATE_CHANGED in onCreate and unregistered in onDestroy.
     */
    lateinit var dateBroadcastReceiver: DateBroadcastReceiver

    /**
     * Keys handed to the bottom bar by redDot: awardKey follows GoldObserver, inviteKey follows
     * the rank dialogs and noticeKey follows the home dialogs, so each source passes its own key.
     */
    private val awardKey = "award"
    private val inviteKey = "invite"
    private val noticeKey = "notice"

    /**
     * Holds the check-in view while its dialog is open. CheckInfoObserver fills it with fresh
     * data, and the dialog's dismiss listener sets it back to null.
     */
    private var signInView: SignInView? = null

    /**
     * Set when the check-in dialog is first shown and never cleared, so the dialog appears at most
     * once per activity instance. Once it is true, showSignIn also stops loading check-in data.
     */
    private var signInShown = false

    private var pendingLink: String? = null

    private val logoutInterceptions = ArrayList<LogoutInterceptionInfoVo>()


    private var popupManager: PopupManager?=null
    /**
     * Lifecycle-bound observers pause while the activity is stopped and are removed when it is
     * destroyed. The observeForever ones (open-URI, config, result, balance and downloaded
     * chapters) keep receiving values whatever this activity's state.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getNavigation().observe(this, NavigationObserver(this))
        viewModel.getLoading().observe(this, LoadingObserver(this))
        viewModel.getPopup().observe(this, PopupObserver(this))
        Constant.getUserRefresh().observe(this, UserObserver(this))
        Constant.getUserInfoRefresh().observe(this, UserInfoObserver(this))
        Constant.getOpenUriEvent().observeForever(OpenUriObserver(this))
        Constant.getConfigRefresh().observeForever(ConfigObserver(this))
        Constant.getExitEvent()
            .observe(this, ExitObserver(this))
        Constant.getResultEvent().observeForever(ResultObserver)
        UserManager.balanceData.observeForever(BalanceObserver)
        Constant.getFirstOpenUri()
            .observe(this, FirstOpenUriObserver(this))
        // Feeds DownloadedChapterCounter with the database's current chapter list; the count is
        // read only when the exit dialog is confirmed.
        BPDatabase.getInstance().chapterDao.loadAll().observeForever(DownloadedChapterCounter)
        viewModel.getHomeDialogs()
            .observe(this, RedDotObserver(this))
        viewModel.getRankDialogs()
            .observe(this, InviteObserver(this))
        viewModel.checkInfo.observe(this, CheckInfoObserver(this))
        Constant.getGoldRefresh()
            .observe(this, GoldObserver(this))
    }

    private var pendingPos: Long = -2L

    /**
     * Back first leaves the bookshelf's edit mode when that page is visible. Only otherwise does
     * it ask whether to exit, and super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        if (vp_content.currentItem == 0 && (fragments[0] as BookShelfFragment).isEditMode() == true) {
            (fragments[0] as BookShelfFragment).exitEditMode()
            return
        }
        // ExitConfirmListener logs the downloaded chapter count on a positive answer, and
        // ExitDialogCallback finishes the activity on confirm.
        val exitDialogHelper = ExitDialogHelper.create(ExitConfirmListener)
        exitDialogHelper.show(ExitDialogCallback(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Counts only the first two launches: a stored 0 becomes 1, a 1 becomes 2, and 2 or any
        // other value is left as it is.
        when (ReadSettings.getInstance().getLaunchCount()) {
            0 -> ReadSettings.getInstance().setLaunchCount(1)
            1 -> {
                ReadSettings.getInstance().setLaunchCount(2)
            }
        }

        startTime = System.currentTimeMillis()
        // Must come before any binding access below. The bottom bar reports taps to onPosChanged
        // through posCallback.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_index)
        binding.viewBottomContainer.posCallback = this
        binding.vpContent.setAdapter(IndexPagerAdapter(supportFragmentManager, fragments))
        // A limit of 3 with four pages keeps every page's fragment alive once it is created, so
        // switching tabs does not rebuild them. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
        // the visible fragment is resumed.
        binding.vpContent.setOffscreenPageLimit(3)

        // Visitors start on position 1. Since the pager starts at 0, selectTab really switches and
        // also shows the first waiting home dialog, if that list is already loaded.
        if (LoginChecker.isVisitor(this, true)) {
            selectTab(1)
        }

        val messaging = InAppMessageListener()
        FirebaseInAppMessaging.getInstance().addClickListener(messaging)
        if (!fbFirebaseIntent) {
            // opened from a link: store the current version code
            if (intent != null && intent.data != null) {
                // Rewritten only when it differs, so the stored code is the version under which
                // the app was last opened with link data.
                val savedVersionCode = LoginChecker.getInt(this, "version_code")
                val versionCode = AppInfo.getVersionCode()
                if (savedVersionCode != versionCode) {
                    LoginChecker.putInt(this, "version_code", versionCode)
                }
            }
            // Handles the launch intent; onNewIntent repeats this for intents delivered to a
            // running instance.
            handleIntent(intent)
        }
        // Test mode is switched off before the SDK is started; both calls go through getInstance
        // with this activity.
        SeedSdk.getInstance(this)
                .setTestMode(false)
        SeedSdk.getInstance(this).startSeedSdk()

        //监听渠道链接跳转APP
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this, DynamicLinkListener(this))

        // Fires when the device date changes; the receiver stays registered until onDestroy.
        val intentFilter = IntentFilter(Intent.ACTION_DATE_CHANGED)
        dateBroadcastReceiver = DateBroadcastReceiver()
        //注册广播
        registerReceiver(dateBroadcastReceiver, intentFilter)
        val callback = IndexCallback(this)
        // Built after handleIntent has run; nothing in handleIntent uses it.
        this.presenter = IndexPresenter(this, callback)
        // Every MessageEvent on the bus refreshes the user, whatever the event carries.
        EventBus.getInstance().toObservable(MessageEvent::class.java).subscribe(MessageEventHandler(this))
    }

    override fun onDestroy() {
        // Swallows the exception raised when the receiver was never registered, or when onCreate
        // failed before dateBroadcastReceiver was set, so destruction still reaches
        // super.onDestroy.
        try {
            unregisterReceiver(dateBroadcastReceiver)
        } catch (e: Exception) {
        }

        super.onDestroy()

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first so that later getIntent calls see this intent and not the one that
        // started the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from other screens shows fresh user data.
        viewModel.refreshUserInfo()
        showSignIn()
        // A one-shot flag: once set, it triggers one order refresh and is cleared straight away.
        if (LoginChecker.getBoolean(this, "isorder")) {
            viewModel.refreshOrder()
            LoginChecker.putBoolean(this, "isorder", false)
        }

        // Allows the VIP point request once per 15 minutes (900000 ms). With the time stored at
        // 10:00, a resume at 10:10 skips it, and one at 10:16 refreshes and stores the new time.
        val vipPointRequestTime = LoginChecker.getLong(MyApplication.getInstance(), "vipPoint")
        if (System.currentTimeMillis() - vipPointRequestTime > 15 * 60 * 1000) {
            viewModel.refreshVipPoint()
            LoginChecker.putLong(this, "vipPoint", System.currentTimeMillis())
        }

    }

    /**
     * A null or empty bundle is ignored. Bundles with a userId are handled only after
     * CheckUserIdTask reads the signed-in id on the io scheduler and CheckUserIdConsumer, back on
     * the main thread, finds it equal. Bundles without a userId go straight to
     * handleNotificationType.
     */
    fun handlePushData(data: Bundle?) {
        if (data != null && !data.isEmpty) {
            AppLog.debug("====fcm====data noti")
            val uid = data.getString("userId")
            if (!TextUtils.isEmpty(uid)) {
                AppLog.debug("====fcm====data noti====check userid")
                Observable.fromCallable(CheckUserIdTask()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(CheckUserIdConsumer(this, uid, data), CheckUserIdError())
            } else { // 如果UserId为空
                handleNotificationType(data)
            }
        }
    }



    /**
     * Acts on the push type string; an empty or unknown type does nothing. Types 1 to 3 call
     * ColorUtils.refresh, 4 and 5 update shared LiveData, 6 and 7 show a dialog or open a book
     * from a JSON payload, and 8 opens a link or the recharge screen. Each payload branch catches
     * its own exceptions, so a bad payload is only logged.
     */
    private fun handleNotificationType(data: Bundle) {
        val type = data.getString("type")
        if (!TextUtils.isEmpty(type)) {
            AppLog.debug("====fcm====type=$type")
            if ("1" == type) {
                ColorUtils.refresh()
            } else if ("2" == type) {
                ColorUtils.refresh()

                ColorUtils.refresh()
            } else if ("3" == type) {
                ColorUtils.refresh()
            } else if ("4" == type) {
                try {
                    // A missing payload (null under !!) or a non-numeric one throws here and is
                    // only logged; a payload of "250" posts 250 to Constant.giftUpdate.
                    val point = java.lang.Long.parseLong(data.getString("payload")!!)
                    Constant.giftUpdate.value = point
                } catch (e: Exception) {
                    AppLog.error("====fcm====convert failed")
                }
            } else if ("5" == type) {
                // UserObserver receives true and refreshes the user info.
                Constant.getUserRefresh().value = true
            } else if ("6" == type) { //后台dialog call后跳转
                try {
                    val jsonObject = JSONObject(data.getString("payload"))
                    // Missing keys fall back to -1 for both location and dialogId.
                    val location = jsonObject.optInt("location", -1)
                    val dialogId = jsonObject.optLong("dialogId", -1)
                    val pushDialogInfo = PushDialogInfo()
                    pushDialogInfo.location = location
                    pushDialogInfo.dialogId = dialogId
                    // Location 2 needs a chapter: the dialog is shown only if chapterId, after the
                    // payload is read, is above zero, so {"location":2,"chapterId":0} shows
                    // nothing. Any other location is shown at once.
                    if (pushDialogInfo.location == 2) {
                        if (jsonObject.has("chapterId")) {
                            pushDialogInfo.chapterId = jsonObject.getLong("chapterId")
                        }
                        if (jsonObject.has("novelId")) {
                            pushDialogInfo.novelId = jsonObject.getLong("novelId")
                        }
                        if (pushDialogInfo.chapterId > 0) {
                            ColorUtils.showPushDialog(pushDialogInfo)
                        }
                    } else {
                        ColorUtils.showPushDialog(pushDialogInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if ("7" == type) { //打开书籍
                try {
                    val jsonObject = JSONObject(data.getString("payload"))
                    if (jsonObject.has("novelId")) {
                        // Falls back to 0 when chapterId is missing or not a number, so
                        // {"novelId":5} opens book 5 with chapter 0.
                        var chapterId = 0L
                        try {
                            chapterId = jsonObject.getLong("chapterId")
                        } catch (e: Exception) {
                        }

                        ColorUtils.openBook(jsonObject.getLong("novelId"), chapterId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if ("8" == type) { //打开充值页面
                try {
                    val payload = data.getString("payload")
                    // UrlUtil.handleUrl gets the first say; when it returns true, the recharge
                    // check below is skipped.
                    if (UrlUtil.handleUrl(this, payload.toString())) {
                        return
                    }
                    // A missing payload makes this !! throw, which lands in the catch below.
                    if (payload?.startsWith("novelme://reader.example/recharge")!!) {
                        // Visitors are sent to login instead of recharge, and the stored visitor
                        // flag is cleared first.
                        if (LoginChecker.isVisitor(this, true)) {
                            //游客模式-弹出登录dialog
                            LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", false)
                            //需要弹框
                            LoginNavigator.goLogin(MyApplication.getInstance(), true, false)
                            return
                        }
                        startActivity(Intent(RechargeActivity.createIntent(this)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * A tap on the page already shown is ignored, so a repeated tap shows no dialog. Otherwise the
     * pager switches without animation and shows the first waiting dialog for that tab: positions
     * 0, 1 and 3 draw from the home list, position 2 from the rank list. The dialog is removed
     * from the list in place, which does not set the LiveData's value, so its observers are not
     * notified.
     */
    override fun onPosChanged(pos: Int) {
        if (pos == vp_content.currentItem) {
            return
        }
        vp_content.setCurrentItem(pos, false)

        when (pos) {
            0, 1, 3 -> {
                var notice: MutableList<DialogInfoVo>? = null
                val dialogs = viewModel.getHomeDialogs().value
                if (dialogs != null && dialogs.size > 0) {
                    notice = viewModel.getHomeDialogs().value
                }
                notice?.let {
                    // removeAt(0) takes the oldest dialog: with three waiting, this shows the
                    // first and leaves two for later tab changes.
                    val data = it.removeAt(0)
                    if (data != null) {
                        EventTracker.track(this,
                                "event_inapp_message",
                                "\u9996\u9875",
                                "\u5f39\u7a97",
                                "", "", "", "", "", "")
                        PopupDialog.startDialogForResult(this, data)
                    }
                }
            }
            // tab 2 shows its own queue of dialogs
            2 -> {
                var notice: MutableList<DialogInfoVo>? = null
                val dialogs = viewModel.getRankDialogs().value
                if (dialogs != null && dialogs.size > 0) {
                    notice = viewModel.getRankDialogs().value
                }
                notice?.let {

                    val data = it.removeAt(0)
                    if (data != null) {
                        EventTracker.track(this,
                                "event_inapp_message",
                                "\u9996\u9875",
                                "\u5f39\u7a97",
                                "", "", "", "", "", "")
                        PopupDialog.startDialogForResult(this, data)
                    }
                }
            }
        }
    }

    private var presenter: IndexPresenter? = null

    /**
     * Moves both the pager and the bottom bar's highlight. onPosChanged alone, as called by the
     * bar itself, does not touch the bar.
     */
    fun selectTab(pos: Int) {
        onPosChanged(pos)
        binding.viewBottomContainer.updatePos(pos)
    }

    /**
     * Tab extras are applied first. Then at most one of push_data, first_open_uri and
     * fb_first_open_uri is handled, in that order of priority. Intent data is handled afterwards
     * on its own, so one intent can trigger both an extra-based action and a data link.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val fragmentPos = intent.getIntExtra("fragmentPos", -1)
            if (fragmentPos >= 0) {
                selectTab(fragmentPos)
            }
        }
        if (intent != null && intent.getBundleExtra("push_data") != null) {
            handlePushData(intent.getBundleExtra("push_data"))
        } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("first_open_uri"))) {
            UrlUtil.openUrl(this, intent.getStringExtra("first_open_uri"), TrackKeys.getFirstOpenSource())
        } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("fb_first_open_uri"))) {
            val fbUri = Uri.parse(intent.getStringExtra("fb_first_open_uri"))
            // Only the path picks the target, and query parameters carry the ids:
            // /novelDetail?novelId=12 opens BookDetailActivity with bookId 12. A non-numeric id
            // throws NumberFormatException, which is only logged, and an unknown path opens
            // nothing.
            val url = fbUri.path
            EventTracker.track(
                this,
                "event_facebook_deep_link",
                "facebook",
                "\u70b9\u51fb\u6df1\u94fe",
                url.toString(),
                "", "", "", "", ""
            )
            DataBrainHelper.getInstance().track(TrackKeys.getDeepLinkKey(), url.toString())
            try {
                if (url != null) {
                    when (url) {
                        "/promotion" -> {
                            val promotionIntent = Intent(this, WebViewActivity::class.java)
                            promotionIntent.putExtra("url", fbUri.getQueryParameter("url"))
                            // The web view opens only for URLs that WebViewActivity.isAppPage
                            // accepts; other URLs are dropped without notice.
                            if (WebViewActivity.isAppPage(fbUri.getQueryParameter("url"))) startActivity(promotionIntent)
                        }
                        "/readChapter" -> {
                            val readIntent = Intent(this, XReadActivity::class.java)
                            readIntent.putExtra("chapterId", fbUri.getQueryParameter("chapterId")?.toLong())
                            startActivity(readIntent)
                        }
                        "/novelDetail" -> {
                            val detailIntent = Intent(this, BookDetailActivity::class.java)
                            detailIntent.putExtra("bookId", fbUri.getQueryParameter("novelId")?.toLong())
                            // key_from is copied from the incoming intent so the detail screen
                            // receives the same launch source.
                            if (intent.hasExtra("key_from")) {
                                detailIntent.putExtra("key_from", intent.getStringExtra("key_from"))
                            }
                            startActivity(detailIntent)
                        }
                    }
                }
            } catch (e: NumberFormatException) {
                AppLog.error("wrong param")
            } catch (e: Exception) {
                AppLog.error("handle Intent failed")
            }

        }
        if (intent != null) {
            // DynamicLinkListener's ACTION_VIEW intent also comes through this branch, with no
            // fragmentPos or key_from extras.
            val data = intent.data
            if (data != null) {
                fbFirebaseIntent = true
                DataBrainHelper.getInstance().track(TrackKeys.getDeepLinkKey(), data.toString())

                try {
                    // Routed by path exactly as in the Facebook branch above, with the same
                    // handling of bad ids and unknown paths.
                    val url = data.path
                    if (url != null) {
                        when (url) {
                            "/promotion" -> {
                                val promotionIntent = Intent(this, WebViewActivity::class.java)
                                promotionIntent.putExtra("url", data.getQueryParameter("url"))
                                if (WebViewActivity.isAppPage(data.getQueryParameter("url"))) startActivity(promotionIntent)
                            }
                            "/readChapter" -> {
                                val readIntent = Intent(this, XReadActivity::class.java)
                                readIntent.putExtra("chapterId", data.getQueryParameter("chapterId")?.toLong())
                                startActivity(readIntent)
                            }
                            "/novelDetail" -> {
                                val detailIntent = Intent(this, BookDetailActivity::class.java)
                                detailIntent.putExtra("bookId", data.getQueryParameter("novelId")?.toLong())
                                if (intent.hasExtra("key_from")) {
                                    detailIntent.putExtra("key_from", intent.getStringExtra("key_from"))
                                }
                                startActivity(detailIntent)
                            }
                        }
                    }
                } catch (e: NumberFormatException) {
                    AppLog.error("wrong param")
                } catch (e: Exception) {
                    AppLog.error("handle Intent failed")
                }

            }
        }
    }

    /**
     * Returns the milliseconds recorded in onCreate, or 0 before onCreate has run.
     */
    fun getStartTime(): Long {
        return startTime
    }

    companion object IntentFactory {
        /**
         * Each factory puts a fragmentPos from 0 to 3, which handleIntent passes to selectTab.
         * NEW_TASK lets these intents be started from a context that is not an activity, and
         * CLEAR_TOP drops activities above an existing IndexActivity in its task.
         */
        fun homeIntent(ctx: Context): Intent {
            return Intent(ctx, IndexActivity::class.java).apply {
                putExtra("fragmentPos", 0)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        fun bookshelfIntent(ctx: Context): Intent {
            return Intent(ctx, IndexActivity::class.java).apply {
                putExtra("fragmentPos", 1)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        fun bookstoreIntent(ctx: Context): Intent {
            return Intent(ctx, IndexActivity::class.java).apply {
                putExtra("fragmentPos", 2)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        fun profileIntent(ctx: Context): Intent {
            return Intent(ctx, IndexActivity::class.java).apply {
                putExtra("fragmentPos", 3)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }

    fun showBottomBar(){
        binding.viewBottomContainer?.visibility=View.VISIBLE
    }

    /**
     * GONE also frees the bar's space in the layout; showBottomBar makes it visible again.
     */
    fun hideBottomBar() {
        binding.viewBottomContainer?.visibility=View.GONE
    }

    /**
     * Emptying the first-open link before finishing stops FirstOpenUriObserver, which skips empty
     * values, from opening it again in a later instance.
     */
    fun clearFirstOpenUriAndFinish(){
        if(Constant.getFirstOpenUri()!=null){
            if(!TextUtils.isEmpty(Constant.getFirstOpenUri().value)){
                Constant.getFirstOpenUri().value = ""
            }
        }
        finish()
    }

    /** Shows the tab the view model asks for. */
    private class NavigationObserver(private val activity: IndexActivity) : Observer<Int> {
        override fun onChanged(pos: Int) = activity.selectTab(pos)
    }

    /**
     * true shows the loading indicator; false hides it.
     */
    private class LoadingObserver(private val activity: IndexActivity) : Observer<Boolean> {
        override fun onChanged(loading: Boolean) = if (loading) activity.showLoading() else activity.hideLoading()
    }

    private class PopupObserver(private val activity: IndexActivity) : Observer<DialogInfoVo> {
        /**
         * Each dialog the view model posts is started for a result at once, with no queueing.
         */
        override fun onChanged(dialog: DialogInfoVo) = PopupDialog.startDialogForResult(activity, dialog)
    }

    private class UserObserver(private val activity: IndexActivity) : Observer<Boolean> {
        override fun onChanged(refresh: Boolean) {
            // Only true refreshes; a posted false is ignored.
            if (refresh) activity.viewModel.refreshUserInfo()
        }
    }

    /** The user changed: the check-in cards follow. */
    private class UserInfoObserver(private val activity: IndexActivity) : Observer<Boolean> {
        /**
         * Runs on any value, true or false, and showSignIn still loads nothing once the dialog has
         * been shown.
         */
        override fun onChanged(changed: Boolean) = activity.showSignIn()
    }

    /** A link to open in the app, from an in-app message or another screen. */
    private class OpenUriObserver(private val activity: IndexActivity) : Observer<String> {
        /**
         * Uses the first-open source key for tracking, whatever the link's origin.
         */
        override fun onChanged(uri: String) = UrlUtil.openUrl(activity, uri, TrackKeys.getFirstOpenSource())
    }

    /** New settings on the server: the dialogs are asked for again. */
    private class ConfigObserver(private val activity: IndexActivity) : Observer<Boolean> {
        /**
         * Any value, true or false, refreshes the user info.
         */
        override fun onChanged(refresh: Boolean) = activity.viewModel.refreshUserInfo()
    }

    private class ExitObserver(private val activity: IndexActivity) : Observer<Boolean> {
        override fun onChanged(exit: Boolean) {
            // Only true finishes the activity; false is ignored.
            if (exit) activity.finish()
        }
    }

    /** A payment ended: the balance is fetched again. */
    private object ResultObserver : Observer<Boolean> {
        /**
         * Calls ColorUtils.refresh whatever the result value is.
         */
        override fun onChanged(result: Boolean) = ColorUtils.refresh()
    }

    /** A balance a push message brought: the user's balance shows it. */
    private object BalanceObserver : Observer<Long> {
        override fun onChanged(balance: Long) {
            // Changes the current user's coin field and sets the same object back; with no user
            // loaded, nothing happens.
            UserManager.userInfo.value?.let { UserManager.setUser(it.apply { coin = balance.toInt() }) }
        }
    }

    /** The link the app was first opened with, once. */
    private class FirstOpenUriObserver(private val activity: IndexActivity) : Observer<String> {
        override fun onChanged(uri: String) {
            // Empty values end here, including the one set on the next line.
            if (TextUtils.isEmpty(uri)) return
            // Cleared before opening so that a re-delivered value, such as the one a new
            // activity's observer receives, does not open the link a second time. Setting "" calls
            // this observer again, which then returns at the empty check.
            Constant.getFirstOpenUri().value = ""
            UrlUtil.openUrl(activity, uri, TrackKeys.getFirstOpenSource())
        }
    }

    /** Counts the chapters kept on the device. */
    private object DownloadedChapterCounter : Observer<List<ChapterEntity>> {
        /**
         * Shared by the whole process, since this is an object. It is written only by onChanged
         * below and read by ExitConfirmListener.
         */
        var count = 0

        override fun onChanged(chapters: List<ChapterEntity>) {
            count = chapters.size
        }
    }

    /** The home tabs' waiting dialogs mark the bar. */
    private class RedDotObserver(private val activity: IndexActivity) : Observer<MutableList<DialogInfoVo>> {
        /**
         * An empty list removes the notice dot; a non-empty one adds it.
         */
        override fun onChanged(dialogs: MutableList<DialogInfoVo>) = activity.redDot(activity.noticeKey, dialogs.isNotEmpty())
    }

    /** The rank tab's waiting dialogs mark the bar. */
    private class InviteObserver(private val activity: IndexActivity) : Observer<MutableList<DialogInfoVo>> {
        /**
         * An empty list removes the invite dot; a non-empty one adds it.
         */
        override fun onChanged(dialogs: MutableList<DialogInfoVo>) = activity.redDot(activity.inviteKey, dialogs.isNotEmpty())
    }

    /** A reward waiting to be claimed marks the bar. */
    private class GoldObserver(private val activity: IndexActivity) : Observer<Boolean> {
        /**
         * false removes the award dot.
         */
        override fun onChanged(ready: Boolean) = activity.redDot(activity.awardKey, ready)
    }

    /** A signed-in user (not a visitor) is shown the week's check-in once, if today's is not done. */
    private fun showSignIn() {
        // The result arrives through CheckInfoObserver. Once the dialog has been shown, no more
        // check-in data is loaded.
        if (!signInShown && !LoginChecker.needLogin(this, true)) viewModel.loadCheckInfo()
    }

    private class CheckInfoObserver(private val activity: IndexActivity) : Observer<CheckinVo> {
        override fun onChanged(info: CheckinVo) {
            // An open dialog is refreshed in place, for example with the info that follows a
            // check-in.
            val view = activity.signInView
            if (view != null) {
                view.setData(info)
            } else if (info.checked != true && !activity.signInShown) {
                activity.signInShown = true
                activity.signInView = SignInView(activity).apply {
                    // Tapping check-in asks the view model; its answer comes back through this
                    // observer and updates the open view.
                    onCheckin = { activity.viewModel.checkin() }
                    setData(info)
                }
                Dialog(activity).apply {
                    setContentView(activity.signInView!!)
                    // Clearing the reference makes later check-in info skip the closed view.
                    setOnDismissListener { activity.signInView = null }
                }.show()
            }
        }
    }

    private fun redDot(key: String, shown: Boolean) =
        if (shown) binding.viewBottomContainer.addRedDotKey(key) else binding.viewBottomContainer.removeRedDotKey(key)

    /** The exit confirm's answers: leaving says how many chapters stay downloaded. */
    private object ExitConfirmListener : ConfirmDialog.IOnConfirm {
        // Declining does nothing here.
        override fun onNegative() {}

        override fun onPositive() = AppLog.info("exit; ${DownloadedChapterCounter.count} chapters stay downloaded")
    }

    private class ExitDialogCallback(private val activity: IndexActivity) : ConfirmDialog.Callback {
        /**
         * Calls finish; super.onBackPressed is not used.
         */
        override fun onConfirm(dialog: ConfirmDialog) = activity.finish()
    }

    /**
     * Hands out the activity's fixed fragment instances; FragmentPagerAdapter calls getItem only
     * when its manager has no fragment for a position.
     */
    private class IndexPagerAdapter(manager: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = fragments.size

        override fun getItem(position: Int) = fragments[position]
    }

    /** A dynamic link that opened the app goes the way of the app's own links. */
    private class DynamicLinkListener(private val activity: IndexActivity) : OnSuccessListener<PendingDynamicLinkData?> {
        override fun onSuccess(data: PendingDynamicLinkData?) {
            // With no pending link (null data or null link), nothing happens.
            val link = data?.link ?: return
            // Wraps the link as intent data so it takes the same path routing as other data links.
            activity.handleIntent(Intent(Intent.ACTION_VIEW, link))
        }
    }

    /** A message's news (a payment went through): the user is fetched again. */
    private class MessageEventHandler(private val activity: IndexActivity) : Consumer<MessageEvent> {
        /**
         * Refreshes the user for every event, whatever its content.
         */
        override fun accept(event: MessageEvent) = activity.viewModel.refreshUserInfo()
    }

    /** The signed-in user's id (0: nobody). */
    private class CheckUserIdTask : Callable<Long> {
        /**
         * Returns 0 instead of null because RxJava 2's fromCallable does not accept null; 0
         * matches only a userId of "0".
         */
        override fun call(): Long = UserManager.userInfo.value?.id ?: 0L
    }

    /** A message for one user is handled only when that user is signed in here. */
    private class CheckUserIdConsumer(private val activity: IndexActivity, private val userId: String?, private val data: Bundle) : Consumer<Long> {
        override fun accept(id: Long) {
            // Compares as strings: a userId of "42" matches signed-in id 42, while "042" or
            // another user's id drops the message.
            if (userId == id.toString()) activity.handleNotificationType(data)
        }
    }

    private class CheckUserIdError : Consumer<Throwable> {
        /**
         * If the id lookup fails, the failure is only logged and the push is dropped.
         */
        override fun accept(error: Throwable) = AppLog.error("====fcm====check userid failed")
    }
}
