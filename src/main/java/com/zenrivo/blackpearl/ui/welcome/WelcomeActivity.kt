/*
 * Shows a startup image for two seconds, then opens IndexActivity and finishes. When the stored
 * version code differs from the current one, it initialises consent, asks Facebook for deferred
 * app-link data and saves the new code. On a fresh install it also seeds the Firebase user
 * properties. A delayed message 1 on WelcomeHandler triggers navigateToIndex; onStop cancels it
 * and onRestart posts it again. Launch data is forwarded in priority order (push extras, then
 * firstOpenUri, then the Facebook URI), so only values set before the delay fires reach the next
 * screen.
 */
package com.zenrivo.blackpearl.ui.welcome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.facebook.applinks.AppLinkData
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.index.IndexActivity
import com.zenrivo.blackpearl.util.AppInfo
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.util.image.ImageLoader
import id.novelaku.R
import java.lang.ref.WeakReference

class WelcomeActivity : BaseActivity() {

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    override val viewModel by lazy {
        WelcomePresenter()
    }
    /**
     * Created with the activity so the delayed messages posted in onCreate and onRestart can be
     * cancelled in onStop.
     */
    private val handler = WelcomeHandler(this)

    private var pushBundle: Bundle? = null
    private var firstOpenUri: String? = null
    private  var fbFirstOpenUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        val bg: ImageView = findViewById(R.id.img_welcome)
        val request = ImageLoader.with(this)
        request.load(R.drawable.bg_startup)
        request.into(bg)
        // A non-null bundle here takes priority over both first-open URIs in navigateToIndex.
        pushBundle = intent.extras
        val settings = ReadSettings.getInstance()
        if (settings.shouldReset()) {
            // 重置阅读数据
            viewModel.clearReadData()
            ReadSettings.getInstance().setNeedReset(false)
        }
        // A stored code of 0 is treated below as a fresh install, so the Firebase properties are
        // seeded only then.
        var lastedVersionCode = LoginChecker.getInt(this, "version_code")
        val currentVersionCode = AppInfo.getVersionCode()
        if (lastedVersionCode != currentVersionCode){
            viewModel.initConsent(this)

            // The callback fills fbFirstOpenUri only if it runs before the two-second navigation
            // reads the field.
            AppLinkData.fetchDeferredAppLinkData(this, fun(appLinkData: AppLinkData?) {
                // Process app link data
                if (appLinkData != null) {
                    val url = appLinkData.targetUri
                    val uri = Uri.parse(url.toString())
                    setFbFirstOpenUri(uri)
                }
            })
            if( lastedVersionCode == 0){
                FirebaseAnalytics.getInstance(this).setUserProperty("install_channel", AppInfo.getChannel())
                FirebaseAnalytics.getInstance(this).setUserProperty("paying_user", "0")
                FirebaseAnalytics.getInstance(this).setUserProperty("buy_user", "0")
                FirebaseAnalytics.getInstance(this).setUserProperty("comment_user", "0")
                FirebaseAnalytics.getInstance(this).setUserProperty("recharge_user", "0")
                FirebaseAnalytics.getInstance(this).setUserProperty("read_user", "0")
                FirebaseAnalytics.getInstance(this).setUserProperty("reward_user", "0")
            }
            // Saving the current code means this block runs again only after the next version
            // change.
            LoginChecker.putInt(this, "version_code", currentVersionCode)
        }
        viewModel.start(this)
        // Message code 1 is the only code this activity posts or removes, and WelcomeHandler
        // navigates on any message.
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    override fun onRestart() {
        super.onRestart()
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    override fun onStop() {
        super.onStop()
        // a user who left the splash is not taken to the main screen behind their back
        handler.removeMessages(1)
    }

    fun setFbFirstOpenUri(uri: Uri?) {
        this.fbFirstOpenUri = uri
    }
    fun getFbFirstOpenUri(): Uri? = fbFirstOpenUri


    fun setFirstOpenUri(uri: String?){
        this.firstOpenUri = uri
    }


    override fun observeViewModel() {
        super.observeViewModel()
        // The observed value switches Firebase analytics collection on or off, so collection
        // follows the consent state.
        UserManager.getInstance().observe(this, Observer {
            val isGranted = it!!
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(isGranted)

        })
    }

    fun navigateToIndex() {
        val intent = Intent(this, IndexActivity::class.java)

        // Only one launch source is attached: for example, with push extras present, both URIs are
        // ignored.
        if(pushBundle!=null){
            intent.putExtra("push_data", pushBundle)
        }else{
            if(!TextUtils.isEmpty(firstOpenUri)){
                intent.putExtra("first_open_uri", firstOpenUri)
            }else{
                // A Facebook URI whose path is empty, such as one with only a host, is not
                // forwarded.
                if(!TextUtils.isEmpty(fbFirstOpenUri?.path)){
                    intent.putExtra("fb_first_open_uri", fbFirstOpenUri.toString())
                }
            }
        }
        startActivity(intent)
        overridePendingTransition(R.anim.welcome_page_fade_in, R.anim.welcome_page_fade_out)
        // Finishing removes the splash from the back stack.
        finish()
    }



    class WelcomeHandler(host: WelcomeActivity) : Handler() {

        /**
         * The weak reference keeps a pending message from holding a destroyed activity in memory.
         */
        private val activityRef: WeakReference<WelcomeActivity> = WeakReference(host)

        override fun handleMessage(message: Message) {
            val activity = activityRef.get() ?: return
            activity.navigateToIndex()
        }
    }


}
