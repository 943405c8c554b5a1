package com.zenrivo.blackpearl.util

import com.zenrivo.blackpearl.MyApplication
import id.novelaku.R

/**
 * The signed-in user's state and the server it talks to.
 */
object UserManager {

    /** The API server, a setting (R.string.base_url), without a trailing slash. */
    @JvmStatic
    fun getBaseUrl(): String = MyApplication.getInstance().getString(R.string.base_url).trimEnd('/')
}
