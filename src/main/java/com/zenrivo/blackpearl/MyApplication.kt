/*
 * Sets up the app process when it starts. It reads the stored DNS choice, configures the shared
 * networking base library, analytics, the Facebook SDK and ads, and error and crash logging, then
 * starts Firebase Remote Config and finally tracks the activity in front. The order in onCreate
 * matters: useLocalDns must be read before initBaseLibrary decides on a DNS, and remoteConfig must
 * be assigned before fetchRemoteConfig touches it. A successful config fetch writes the DNS choice
 * back into ReadSettings, while this process keeps running with the value it read at start.
 */
package com.zenrivo.blackpearl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.plugins.RxJavaPlugins
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.base.BaseApplication
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.util.AppInfo
import com.zenrivo.blackpearl.util.DnsUtils
import com.zenrivo.blackpearl.util.MyActivityManager
import com.zenrivo.blackpearl.util.UserManager
import analytics.sdk.core.helper.DataBrainHelper
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import io.reactivex.functions.Consumer

class MyApplication : BaseApplication() {

    /**
     * Assigned in onCreate; being lateinit, reading it before then throws.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Makes fetchRemoteConfig start at most one fetch per process; it is set before the fetch
     * begins, so a failed fetch is not repeated in this run.
     */
    private var remoteConfigFetched = false
    /**
     * Copied from ReadSettings in onCreate and read only by initBaseLibrary, so changing it later
     * does not affect the base library already built.
     */
    var useLocalDns = false

    companion object {
        private lateinit var instance: MyApplication

        /**
         * Works once the application object is constructed, because the init block stores it;
         * calling it earlier throws an uninitialized-property error.
         */
        fun getInstance(): MyApplication {
            return instance
        }
    }

    init {
        instance = this
    }

    fun fetchRemoteConfig() {
        if (remoteConfigFetched) {
            return
        }
        remoteConfigFetched = true
        // Passed to fetch as the cache expiration in seconds, so a fetch inside that window can be
        // answered from cached values.
        val cacheExpiration: Long = 1000
        val remoteTask = remoteConfig.fetch(cacheExpiration)
        // The complete listener checks for success itself, and the failure listener only logs, so
        // a failed task reaches both.
        remoteTask.addOnCompleteListener(RemoteConfigFetchListener(this))
        remoteTask.addOnFailureListener(RemoteConfigLogListener())
    }

    fun initBaseLibrary() {
        // Inside apply the receiver is the builder, which is why the application's package name
        // and context are reached as this@MyApplication.
        AndroidBase.AndroidBaseBuilder(this, UserManager.getBaseUrl())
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

        val readSettings = ReadSettings.getInstance()
        // Must come before initBaseLibrary, which reads useLocalDns to choose whether to install
        // the custom DNS.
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
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        // The application id is set first so that SDK initialization picks it up.
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)
        RxJavaPlugins.setErrorHandler(NetworkErrorReporter)

        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE)
        AudienceNetworkAds.initialize(this)

        // CrashReporter is constructed before it is installed, so the predecessor it saves is the
        // handler in place until now, not itself.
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
        // With this default, getBoolean("httpdns_disabled") returns false until a fetched value is
        // activated.
        remoteConfig.setDefaults(defaultValue)
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build()
        remoteConfig.setConfigSettings(configSettings)

        fetchRemoteConfig()

        // Registered last, so only activities resumed after this point reach MyActivityManager.
        registerActivityLifecycleCallbacks(ActivityTracker())
    }

    /**
     * Records only resumed activities; the stored one stays the last resumed until another
     * resumes, whatever happens to it in between.
     */
    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
        }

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

    /**
     * Applies a fetched config: "httpdns_disabled" makes the next start use the system DNS.
     */
    private class RemoteConfigFetchListener(private val app: MyApplication) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                // Activation must come before the read, or getBoolean would still see the default
                // or previously active value.
                app.remoteConfig.activateFetched()
                ReadSettings.getInstance().setUseLocalDns(app.remoteConfig.getBoolean("httpdns_disabled"))
            }
        }
    }

    private class RemoteConfigLogListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            Log.w("RemoteConfig", "fetch failed", e)
        }
    }

    private object NetworkStatusListener : AndroidBase.NetworkStatusInfoListener {
        override fun onNetworkStatus(connected: Boolean) {
            // Connected reports are ignored; only failures are logged.
            if (!connected) Log.w("Network", "request did not reach the network")
        }
    }

    /** Rx errors that no subscriber can receive any more are logged instead of crashing the app. */
    private object NetworkErrorReporter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Log.e("RxError", "undeliverable error", t)
        }
    }

    /** Logs an uncaught exception, then hands it to the handler that was in place before. */
    private class CrashReporter : Thread.UncaughtExceptionHandler {
        private val previous = Thread.getDefaultUncaughtExceptionHandler()

        override fun uncaughtException(thread: Thread, e: Throwable) {
            Log.e("Crash", "uncaught exception in " + thread.name, e)
            previous?.uncaughtException(thread, e)
        }
    }
}
