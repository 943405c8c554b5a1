/*
 * Reads this app's package info and device facts through the application instance, so no caller
 * needs a Context. getDeviceInfo gathers the version, channel, Android ID, model, OS release and
 * screen size into one DeviceInfoBean.
 */
package com.zenrivo.blackpearl.util

import android.os.Build
import android.provider.Settings
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.novel.server.api.query.DeviceInfoBean
import id.novelaku.R

/**
 * Facts about this install: its channel and the device it runs on.
 */
object AppInfo {

    /** The store channel this build is published to (R.string.app_channel). */
    @JvmStatic
    fun getChannel(): String = MyApplication.getInstance().getString(R.string.app_channel)

    /** This install's version name, as the store shows it. */
    @JvmStatic
    fun getVersionName(): String {
        val context = MyApplication.getInstance()
        // A null versionName becomes "".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    @JvmStatic
    fun getVersionCode(): Int {
        val context = MyApplication.getInstance()
        // Reads the deprecated int versionCode.
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    @JvmStatic
    fun getDeviceInfo(): DeviceInfoBean {
        val context = MyApplication.getInstance()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val metrics = context.resources.displayMetrics
        return DeviceInfoBean().apply {
            // The device id is the Settings.Secure ANDROID_ID.
            deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            deviceName = Build.MODEL
            osType = OS_ANDROID
            androidVersion = Build.VERSION.RELEASE
            appVersion = packageInfo.versionName
            @Suppress("DEPRECATION")
            versionCode = packageInfo.versionCode
            // The same channel string that getChannel returns.
            channelId = getChannel()
            // The width and height are the current display metrics in pixels, which follow the
            // screen's orientation.
            screenW = metrics.widthPixels
            screenH = metrics.heightPixels
        }
    }

    /**
     * The value sent as osType for Android.
     */
    private const val OS_ANDROID = 1
}
