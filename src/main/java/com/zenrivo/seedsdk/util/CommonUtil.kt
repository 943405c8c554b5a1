/*
 * Small Context helpers: string lookup, installed-package checks and activity starts that swallow
 * a missing target.
 */
package com.zenrivo.seedsdk.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/** Resource and app helpers of the SDK's screens. */
object CommonUtil {

    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)

    fun checkAppInstalled(context: Context, packageName: String?): Boolean {
        // Null or empty names count as not installed, and the PackageManager is not asked.
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Checks for the Play Store's package.
     */
    fun isGpInstalled(context: Context) = checkAppInstalled(context, "com.android.vending")

    /**
     * Only ActivityNotFoundException is swallowed; other exceptions still propagate to the caller.
     */
    fun startActivitySafety(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /** Opens the installed app's launcher screen. */
    fun doStartApplicationWithPackageName(context: Context, packageName: String) {
        // A package that is not installed or has no launcher activity gives no intent, and nothing
        // happens.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        startActivitySafety(context, intent)
    }
}
