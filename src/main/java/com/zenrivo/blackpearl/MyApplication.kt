package com.zenrivo.blackpearl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import c.c.h.a_2
import com.facebook.G
import com.facebook.a.p
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.base.BaseApplication
import com.zenrivo.blackpearl.reader.settings.ReadSettings
import com.zenrivo.blackpearl.util.AppInfo
import com.zenrivo.blackpearl.util.DnsUtils
import com.zenrivo.blackpearl.util.MyActivityManager
import com.zenrivo.blackpearl.util.UserManager
import analytics.sdk.core.helper.DataBrainHelper

/**
 * Application entry point; it publishes itself through getInstance so code without a Context, such
 * as BPDatabase, can reach it.
 */
class MyApplication : BaseApplication() {

    lateinit var remoteConfig: FirebaseRemoteConfig
    private var remoteConfigFetched = false
    var useLocalDns = false

    companion object {
        private lateinit var instance: MyApplication

        fun getInstance(): MyApplication {
            return instance
        }
    }

    /**
     * The instance is set during construction, so getInstance works before onCreate runs; calling
     * it before the Application is constructed throws because the lateinit is unset.
     */
    init {
        instance = this
    }

    /**
     * Runs at most once per process: the flag is set before the fetch starts, so a second call
     * returns even if the first fetch fails.
     */
    fun fetchRemoteConfig() {
        if (remoteConfigFetched) {
            return
        }
        remoteConfigFetched = true
        // Cache expiration passed to fetch; a cached result younger than this is reused instead of
        // going to the network.
        val cacheExpiration: Long = 1000
        val remoteTask = remoteConfig.fetch(cacheExpiration)
        remoteTask.a(RemoteConfigFetchListener(this))
        remoteTask.a(RemoteConfigLogListener())
    }

    fun initBaseLibrary() {
        AndroidBase.AndroidBaseBuilder(this, UserManager.getUserId())
            .apply {
                setAESToken("YOUR_AES_TOKEN")
                setDebug(false)
                setDeviceInfo(AppInfo.getDeviceInfo())
                setSaveToLocal(true)
                setTag("blackpearl")
                setNetworkStatusInfoListener(NetworkStatusListener)
                setPackageName(this@MyApplication.packageName)
                // The custom DNS is only used when local DNS is not requested
                if (!useLocalDns) {
                    setDns(DnsUtils.getDns(this@MyApplication))
                }
            }
            .createAndroidBase()
            .init()
    }

    override fun onCreate() {
        super.onCreate()

        // Read before initBaseLibrary, which decides from useLocalDns whether to install the
        // custom DNS.
        val readSettings = ReadSettings.getInstance()
        useLocalDns = readSettings.isUseLocalDns()

        /**
         *  Init Library
         */
        initBaseLibrary()

        /**
         * Init Data Brain Analytic
         */
        DataBrainHelper.getInstance()
                .init(this, "3", "YOUR_DATABRAIN_APP_KEY")
        DataBrainHelper.getInstance()
                .setLogEnabled(false)

        DataBrainHelper.getInstance()
                .setChannel(AppInfo.getChannel())

        DataBrainHelper.getInstance()
                .setDebug(false)

        /**
         * Facebook Ads
         */
        G.a("YOUR_FACEBOOK_APP_ID")
        G.d(applicationContext)
        p.a(this)
        a_2.a(NetworkErrorReporter)

        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE)
        AudienceNetworkAds.initialize(this)

        // Installed after the SDK setup above, so this handler replaces any default handler set
        // earlier in the process.
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter())

        /**
         * Firebase
         */
        // Get Firebase remote config instance
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Set Firebase remote config defaults and settings
        val defaultValue = hashMapOf<String, Any>(
            "httpdns_disabled" to false
        )
        remoteConfig.setDefaults(defaultValue)
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build()
        remoteConfig.setConfigSettings(configSettings)

        // remoteConfig must be assigned before this call; fetchRemoteConfig reads the lateinit
        // field.
        fetchRemoteConfig()

        registerActivityLifecycleCallbacks(ActivityTracker())
    }

    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        /**
         * Only resume is tracked, so the manager holds the most recently resumed activity, which
         * may already be paused or destroyed.
         */
        override fun onActivityResumed(activity: Activity) {
            MyActivityManager.getInstance().setCurrentActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

    }


}
