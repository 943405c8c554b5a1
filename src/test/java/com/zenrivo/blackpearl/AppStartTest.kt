/*
 * Starts the Robolectric application and checks what its startup sets up: the shared OkHttp client
 * and its DNS choice, the remote-config fetch, and tracking of the current activity. The second
 * test sets useLocalDns before calling initBaseLibrary again, so the rebuilt client keeps
 * Dns.SYSTEM.
 */
package com.zenrivo.blackpearl

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zenrivo.baselib.net.OkHttpClientManager
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.util.MyActivityManager
import okhttp3.Dns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app: MyApplication = RuntimeEnvironment.getApplication() as MyApplication

    @Test
    fun applicationStartsAsAndroidStartsIt() {
        assertSame(app, MyApplication.getInstance())
        // the base library built the shared client with the app's own DNS (local DNS not asked)
        val client = OkHttpClientManager.getOkHttpClient()
        assertNotSame(Dns.SYSTEM, client.dns())
        assertEquals(60_000, OkHttpClientManager.getLongTimeOutOkHttpClientClone().readTimeoutMillis())

        // remote config is fetched once per process: a later call fetches nothing new
        FirebaseRemoteConfig.setPublishedValues(mapOf("httpdns_disabled" to true))
        app.fetchRemoteConfig()
        assertFalse(ReadSettings.getInstance().isUseLocalDns())

        // setup() drives the activity through its lifecycle, so MyActivityManager records it as
        // the current one.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, MyActivityManager.getInstance().getCurrentActivity())
    }

    @Test
    fun localDnsKeepsTheSystemResolver() {
        app.useLocalDns = true
        app.initBaseLibrary()
        assertSame(Dns.SYSTEM, OkHttpClientManager.getOkHttpClient().dns())
    }
}
