package com.zenrivo.blackpearl.util

import android.content.Context

/**
 * The sign-in state the screens gate on, and the flags kept beside it ("isVisitor": the user
 * signed in as a visitor; written at each sign-in).
 */
object LoginChecker {

    /**
     * Every accessor below shares this one file, so a caller's key can overwrite the "isVisitor"
     * flag that sign-in writes.
     */
    private const val PREFS = "login_state"

    /**
     * True when the user must sign in first: nobody is signed in, or a visitor is (the visitor
     * flag read with [visitorByDefault] when it was never written).
     */
    @JvmStatic
    fun needLogin(context: Context, visitorByDefault: Boolean): Boolean =
        UserManager.userInfo.value == null || prefs(context).getBoolean("isVisitor", visitorByDefault)

    /** True when a user other than a visitor is signed in: the opposite of [needLogin]. */
    @JvmStatic
    fun matches(context: Context, visitorByDefault: Boolean): Boolean = !needLogin(context, visitorByDefault)

    /**
     * A missing key reads as false here, as 0 in getInt and getLong, and as null in getString.
     */
    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply writes to disk in the background, but a read straight after already sees the new
        // value.
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /** A flag kept beside the sign-in state, [defValue] when it was never written. */
    @JvmStatic
    fun checkLogin(context: Context, key: String, defValue: Boolean): Boolean = prefs(context).getBoolean(key, defValue)

    /** Whether a visitor is signed in (the flag read with [byDefault] when it was never written). */
    @JvmStatic
    fun isVisitor(context: Context, byDefault: Boolean): Boolean = prefs(context).getBoolean("isVisitor", byDefault)

    /**
     * Each key must be read with the type it was written with; a getter of another type throws
     * ClassCastException.
     */
    @JvmStatic
    fun getInt(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String): Long = prefs(context).getLong(key, 0L)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    /**
     * MODE_PRIVATE: only this app can read the file.
     */
    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
